/*
 * Stores one cache as a single Redis hash on a standalone pool, with cacheName as the hash key and
 * the caller's keys as its fields. The JedisPool comes from RedisSingleton at construction, and
 * each method borrows one connection, runs its command and closes the connection in finally. Key
 * and value type checks run before borrowing and throw. Any exception after that point is logged,
 * and the method returns null, false or nothing instead. The two query methods always throw.
 */
package com.dorvotor.distributed.cache.redis;

import com.dorvotor.distributed.cache.core.Cache;
import com.dorvotor.distributed.cache.exception.DistributedCacheException;
import com.dorvotor.distributed.cache.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ignite.cache.query.FieldsQueryCursor;
import org.apache.ignite.cache.query.SqlQuery;
import org.apache.ignite.internal.processors.cache.CacheEntryImpl;
import org.apache.log4j.Logger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Redis缓存封装类实现 基于标准环境实现
 */
public class RedisDistributedCache<K, V> implements Cache<K, V> {

    private static final Logger LOGGER = Logger.getLogger(RedisDistributedCache.class);
    private JedisPool jedisPool = null;
    private String configFile = null;
    private String cacheName = null;
    private int expire = -1;    //redis缓存过期时间 (单位:秒)

    public RedisDistributedCache(String configFile, String cacheName, int expire) {
        this.configFile = configFile;
        this.cacheName = cacheName;
        this.expire = expire;
        init();
    }

    private void init() {
        jedisPool = RedisSingleton.getInstance(configFile);
    }

    @Override
    public V get(K key) {
        if (!StringUtils.isString(key)) {
            throw new DistributedCacheException("Key must be type of [string] !");
        }

        // Declared outside the try so that finally can close it; it stays null if getResource
        // itself throws, which the null check covers.
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            // The return value is computed before finally runs, so the connection is closed only
            // after hget has answered.
            return (V) jedis.hget(cacheName, (String) key);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            if (null != jedis) {
                jedis.close();
            }
        }

        // Reached only when an exception was caught, so a null result can mean a failure as well
        // as a missing field.
        return null;
    }

    @Override
    public Map<K, V> batchGet(Set<K> keys) {
        String[] keySet = null;
        try {
            // toArray into a String[] throws ArrayStoreException when a key is not a String; that
            // case is thrown to the caller rather than logged.
            keySet = keys.toArray(new String[]{});
        } catch (Exception e) {
            throw new DistributedCacheException("Key/Value must be type of [string] !");
        }

        Map<String, String> data = new HashMap<String, String>();
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            List<String> valueList = jedis.hmget(cacheName, keySet);
            // Index i pairs keySet[i] with the hmget answer at the same position; an absent field
            // keeps its key with a null value, e.g. {a=v, b=null}.
            for (int i = 0; i < keySet.length; i++) {
                data.put(keySet[i], valueList.get(i));
            }

            return (Map<K, V>) data;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            if (null != jedis) {
                jedis.close();
            }
        }

        // A connection or command failure gives null here rather than an empty map.
        return null;
    }

    @Override
    public Map<K, V> getAll() {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            // hgetAll returns every field of the hash in one map; the cast is unchecked and the
            // map holds Strings.
            return (Map<K, V>) jedis.hgetAll(cacheName);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            if (null != jedis) {
                jedis.close();
            }
        }

        return null;
    }

    @Override
    public void put(K key, V value) {
        if (!StringUtils.isString(key) || !StringUtils.isString(value)) {
            throw new DistributedCacheException("Key/Value must be type of [string] !");
        }

        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.hset(cacheName, (String) key, (String) value);
            // expire resets the TTL of the whole hash on each write, so every field expires
            // together expire seconds after the latest put.
            if (expire != -1) {
                jedis.expire(cacheName, expire);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            if (null != jedis) {
                jedis.close();
            }
        }
    }

    @Override
    public void batchPut(Map<K, V> map) {
        Map<String, String> data = new HashMap<String, String>();

        // Every entry is validated before a connection is borrowed, so one non-string key or value
        // throws with nothing written.
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (StringUtils.isString(entry.getKey()) && StringUtils.isString(entry.getValue())) {
                data.put((String) entry.getKey(), (String) entry.getValue());
            } else {
                throw new DistributedCacheException("Key/Value must be type of [string] !");
            }
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            // hmset and expire are separate commands; if expire fails after hmset has run, the
            // data stays without a TTL and the error is only logged.
            jedis.hmset(cacheName, data);
            if (expire != -1) {
                jedis.expire(cacheName, expire);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            if (null != jedis) {
                jedis.close();
            }
        }
    }

    @Override
    public void remove(K key) {
        if (!StringUtils.isString(key)) {
            throw new DistributedCacheException("Key must be type of [string] !");
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.hdel(cacheName, (String) key);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            if (null != jedis) {
                jedis.close();
            }
        }
    }

    @Override
    public void clear() {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            // Deleting the hash key drops every field of this cache at once.
            jedis.del(cacheName);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            if (null != jedis) {
                jedis.close();
            }
        }
    }

    @Override
    public boolean containsKey(K key) {
        if (!StringUtils.isString(key)) {
            throw new DistributedCacheException("Key must be type of [string] !");
        }

        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            return jedis.hexists(cacheName, (String) key);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            if (null != jedis) {
                jedis.close();
            }
        }

        // false covers both an absent field and a failed command.
        return false;
    }

    @Override
    public V incrSequence(K key) {
        if (!StringUtils.isString(key)) {
            throw new DistributedCacheException("Key must be type of [string] !");
        }

        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            // A missing field counts as 0, so the first call on a key returns 1 and the second
            // returns 2; the Long result is cast unchecked to V.
            return (V) jedis.hincrBy(cacheName, (String) key, 1);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            if (null != jedis) {
                jedis.close();
            }
        }

        return null;
    }

    @Override
    public FieldsQueryCursor<List<?>> query(String sql, Object... param) {
        throw new DistributedCacheException("Query not supported !");
    }

    @Override
    public List<CacheEntryImpl<K, V>> query(SqlQuery sql) {
        throw new DistributedCacheException("Query not supported !");
    }
}

/*
 * Stores one cache as a single Redis hash in a Redis Cluster, with cacheName as the hash key and
 * the caller's keys as its fields. The shared JedisCluster comes from RedisClusterSingleton at
 * construction. Keys and values must be strings: single-key methods check this and throw, and the
 * batch methods reject non-strings while converting. Exceptions from JedisCluster propagate to the
 * caller, and the two query methods always throw.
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

import redis.clients.jedis.JedisCluster;

/**
 * Redis缓存封装类实现 基于redis-cluster集群实现
 */
public class RedisClusterDistributedCache<K, V> implements Cache<K, V> {

    private JedisCluster jedisCluster = null;
    private String configFile = null;
    private String cacheName = null;
    private int expire = -1;    //redis缓存过期时间 (单位:秒)

    public RedisClusterDistributedCache(String configFile, String cacheName, int expire) {
        this.configFile = configFile;
        this.cacheName = cacheName;
        this.expire = expire;
        init();
    }

    private void init() {
        jedisCluster = RedisClusterSingleton.getInstance(configFile);
    }

    @Override
    public V get(K key) {
        if (!StringUtils.isString(key)) {
            throw new DistributedCacheException("Key must be type of [string] !");
        }

        // hget returns a String, or null for a missing field, and the result is cast unchecked to
        // V.
        return (V) jedisCluster.hget(cacheName, (String) key);
    }

    @Override
    public Map<K, V> batchGet(Set<K> keys) {
        String[] keySet = null;
        try {
            // toArray into a String[] throws ArrayStoreException if any key is not a String, which
            // becomes a DistributedCacheException.
            keySet = keys.toArray(new String[]{});
        } catch (Exception e) {
            throw new DistributedCacheException("Key/Value must be type of [string] !");
        }

        Map<String, String> data = new HashMap<String, String>();
        List<String> valueList = jedisCluster.hmget(cacheName, keySet);
        // hmget answers in the order of keySet, so index i pairs each key with its value; a
        // missing field gives null, so keys {a, b} with only a stored yield {a=value, b=null}.
        for (int i = 0; i < keySet.length; i++) {
            data.put(keySet[i], valueList.get(i));
        }

        return (Map<K, V>) data;
    }

    @Override
    public Map<K, V> getAll() {
        return (Map<K, V>) jedisCluster.hgetAll(cacheName);
    }

    @Override
    public void put(K key, V value) {
        if (!StringUtils.isString(key) || !StringUtils.isString(value)) {
            throw new DistributedCacheException("Key/Value must be type of [string] !");
        }

        jedisCluster.hset(cacheName, (String) key, (String) value);
        if (expire != -1) {
            // Expiry applies to the whole hash and is reset on every put, so all fields vanish
            // together expire seconds after the last write.
            jedisCluster.expire(cacheName, expire);
        }
    }

    @Override
    public void batchPut(Map<K, V> map) {
        Map<String, String> data = new HashMap<String, String>();

        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (StringUtils.isString(entry.getKey()) && StringUtils.isString(entry.getValue())) {
                data.put((String) entry.getKey(), (String) entry.getValue());
            } else {
                throw new DistributedCacheException("Key/Value must be type of [string] !");
            }
        }
        // All entries are checked before the single hmset call, so a bad entry aborts the batch
        // with nothing written.
        jedisCluster.hmset(cacheName, data);
        if (expire != -1) {
            jedisCluster.expire(cacheName, expire);
        }
    }

    @Override
    public void remove(K key) {
        if (!StringUtils.isString(key)) {
            throw new DistributedCacheException("Key must be type of [string] !");
        }

        jedisCluster.hdel(cacheName, (String) key);
    }

    @Override
    public void clear() {
        // Deletes the hash key itself, removing every field of this cache at once.
        jedisCluster.del(cacheName);
    }

    @Override
    public boolean containsKey(K key) {
        if (!StringUtils.isString(key)) {
            throw new DistributedCacheException("Key must be type of [string] !");
        }

        return jedisCluster.hexists(cacheName, (String) key);
    }

    @Override
    public V incrSequence(K key) {
        if (!StringUtils.isString(key)) {
            throw new DistributedCacheException("Key must be type of [string] !");
        }

        // hincrBy treats a missing field as 0, so the first call returns 1; the Long result is
        // cast unchecked to V.
        return (V) jedisCluster.hincrBy(cacheName, (String) key, 1);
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

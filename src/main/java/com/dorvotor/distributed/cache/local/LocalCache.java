/*
 * In-process Guava cache behind the shared Cache interface. The constructor obtains the Guava
 * cache for cacheName from LocalCacheFactory, which hands out one shared instance per name. Each
 * method turns the caller's key into a string prefixed by cacheName before reading or writing it.
 * getAll, incrSequence and both query methods always throw, and the other operations reach only
 * data held inside this JVM.
 */
package com.dorvotor.distributed.cache.local;

import com.dorvotor.distributed.cache.constant.Constant;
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

/**
 * 本地缓存核心实现类(底层通过Guava实现)
 *
 * 注意：该类的具体的实现需要产品化，否则有内存溢出的风险
 * */
public class LocalCache<K, V> implements Cache<K, V> {

    /**
     * Keyed by the joined string rather than by K, which is why batchGet has to map results back
     * to the caller's keys.
     */
    private com.google.common.cache.Cache<String, V> localCache = null;
    private String cacheName = null;
    /**
     * Expiry in seconds, passed to the factory; -1 means entries never expire by time.
     */
    private int expire = -1;

    public LocalCache(String cacheName, int expire) {
        this.cacheName = cacheName;
        this.expire = expire;
        init();
    }

    private void init() {
        localCache = LocalCacheFactory.createLocalCache(cacheName, expire);
    }

    @Override
    public V get(K key) {
        // Entries are stored under StringUtils.join(cacheName, ":", key), the same form every
        // method here uses.
        return localCache.getIfPresent(StringUtils.join(cacheName, Constant.Cache.SEPARATOR_COLON, key));
    }

    @Override
    public Map<K, V> batchGet(Set<K> keys) {
        // Answers with the caller's keys, leaving out the absent ones.
        Map<K, V> data = new HashMap<K, V>();
        for (K key : keys) {
            V value = localCache.getIfPresent(StringUtils.join(cacheName, Constant.Cache.SEPARATOR_COLON, key));
            if (null != value) {
                data.put(key, value);
            }
        }
        return data;
    }

    @Override
    public Map<K, V> getAll() {
        throw new DistributedCacheException("GetAll not supported !");
    }

    @Override
    public void put(K key, V value) {
        // put, remove and containsKey reject any key that StringUtils.isString does not accept
        // before touching the cache.
        if (!StringUtils.isString(key)) {
            throw new DistributedCacheException("Key must be type of [string] !");
        }
        localCache.put(StringUtils.join(cacheName, Constant.Cache.SEPARATOR_COLON, key), value);
    }

    @Override
    public void batchPut(Map<K, V> map) {
        for (Map.Entry<K, V> entry : map.entrySet()) {
            // Entries are written one by one with no type check; Guava rejects a null value with a
            // NullPointerException, and any entries already written stay in the cache.
            localCache.put(StringUtils.join(cacheName, Constant.Cache.SEPARATOR_COLON, entry.getKey()), entry.getValue());
        }
    }

    @Override
    public void remove(K key) {
        if (!StringUtils.isString(key)) {
            throw new DistributedCacheException("Key must be type of [string] !");
        }
        localCache.invalidate(StringUtils.join(cacheName, Constant.Cache.SEPARATOR_COLON, key));
    }

    @Override
    public void clear() {
        // Empties the whole Guava cache; since the factory keeps one cache per name, every
        // LocalCache with the same cacheName sees it cleared.
        localCache.invalidateAll();
    }

    @Override
    public boolean containsKey(K key) {
        if (!StringUtils.isString(key)) {
            throw new DistributedCacheException("Key must be type of [string] !");
        }

        // Presence is judged by getIfPresent returning non-null; Guava never stores null values,
        // so this matches whether an unexpired entry exists.
        V value = localCache.getIfPresent(StringUtils.join(cacheName, Constant.Cache.SEPARATOR_COLON, key));
        if (null == value) {
            return false;
        }

        return true;
    }

    @Override
    public V incrSequence(K key) {
        throw new DistributedCacheException("IncrSequence not supported !");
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

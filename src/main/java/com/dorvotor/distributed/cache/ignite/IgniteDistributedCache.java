/*
 * Wraps one named Ignite cache behind the shared Cache interface. The constructor stores the
 * config file path, cache name and expiry, then calls init. Init fetches the shared node and the
 * cache's Spring-defined configuration, and gets or creates the cache, so every other method needs
 * init to have succeeded. Reads, writes, removal and the two SQL queries pass straight through to
 * IgniteCache, while getAll and incrSequence always throw.
 */
package com.dorvotor.distributed.cache.ignite;

import com.dorvotor.distributed.cache.core.Cache;
import com.dorvotor.distributed.cache.exception.DistributedCacheException;
import com.dorvotor.distributed.cache.utils.SpringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.cache.expiry.CreatedExpiryPolicy;
import javax.cache.expiry.Duration;

import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCache;
import org.apache.ignite.cache.query.FieldsQueryCursor;
import org.apache.ignite.cache.query.SqlFieldsQuery;
import org.apache.ignite.cache.query.SqlQuery;
import org.apache.ignite.configuration.CacheConfiguration;
import org.apache.ignite.internal.processors.cache.CacheEntryImpl;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * IgniteCache封装类实现
 */
public class IgniteDistributedCache<K, V> implements Cache<K, V> {

    private IgniteCache<K, V> cache = null;
    private String configFile = null;
    private String cacheName = null;
    private int expire = -1;   //缓存过期时间(单位：秒)

    public IgniteDistributedCache(String configFile, String cacheName, int expire) {
        this.configFile = configFile;
        this.cacheName = cacheName;
        this.expire = expire;
        init();
    }

    public void init() {
        // Every instance shares the one node held by IgniteSingleton, which throws if that node
        // failed to start.
        Ignite ignite = IgniteSingleton.getInstance(configFile);
        CacheConfiguration<K, V> cacheConfig = null;
        try {
            // The CacheConfiguration bean is looked up by cacheName in the same Spring file as the
            // node configuration; a missing bean becomes a DistributedCacheException naming both
            // the cache and the file.
            cacheConfig = SpringUtils.getBean(configFile, cacheName, CacheConfiguration.class);
        } catch (NoSuchBeanDefinitionException e) {
            throw new DistributedCacheException(cacheName + " not found in [" + configFile + "] !");
        }

        // A value of -1 means no expiry policy is set here; any other value, e.g. 60, makes
        // entries expire 60 seconds after creation, and under CreatedExpiryPolicy later updates do
        // not extend that time.
        if (expire != -1) {
            cacheConfig.setExpiryPolicyFactory(CreatedExpiryPolicy.factoryOf(new Duration(TimeUnit.SECONDS, expire)));
        }
        // getOrCreateCache returns the existing cache of that name if the cluster already has one,
        // so a second wrapper for the same name works on the same data.
        cache = ignite.getOrCreateCache(cacheConfig);
    }

    @Override
    public V get(K key) {
        return cache.get(key);
    }

    @Override
    public Map<K, V> batchGet(Set<K> keys) {
        return cache.getAll(keys);
    }

    @Override
    public Map<K, V> getAll() {
        throw new DistributedCacheException("GetAll not supported !");
    }

    @Override
    public void put(K key, V value) {
        cache.put(key, value);
    }

    @Override
    public void batchPut(Map<K, V> map) {
        cache.putAll(map);
    }

    @Override
    public void remove(K key) {
        cache.remove(key);
    }

    @Override
    public void clear() {
        cache.clear();
    }

    @Override
    public boolean containsKey(K key) {
        return cache.containsKey(key);
    }

    @Override
    public V incrSequence(K key) {
        throw new DistributedCacheException("IncrSequence not supported, you can use AtomicSequenceGenerator !");
    }

    /**
     * 同get(...)方法获取缓存项
     * ps：若使用返回的迭代器来进行遍历操作，只会读取本地数据（包括备份数据），缓存在远程节点上的数据将会被忽略
     */
    public Iterator<javax.cache.Cache.Entry<K, V>> iterator() {
        return cache.iterator();
    }

    @Override
    public FieldsQueryCursor<List<?>> query(String sql, Object... param) {
        SqlFieldsQuery querySql = new SqlFieldsQuery(sql);
        querySql.setArgs(param);
        // Distributed joins let a join match rows held on other nodes instead of only data
        // colocated on one node.
        querySql.setDistributedJoins(Boolean.TRUE);
        return cache.query(querySql);
    }

    @Override
    public List<CacheEntryImpl<K, V>> query(SqlQuery sql) {
        // getAll reads the whole cursor into a list, so the full result is held in memory at once.
        return cache.query(sql).getAll();
    }

}

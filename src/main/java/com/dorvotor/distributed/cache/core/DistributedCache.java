/*
 * Wraps one named Ignite cache behind the Cache interface, delegating reads, writes and SQL
 * queries to an IgniteCache obtained from the Ignite instance of a given config file. The cache is
 * configured from a CacheConfiguration bean read from that same file, then renamed and given
 * expiry and index settings. It is set up either by a deprecated constructor, which configures
 * immediately, or by the no-arg constructor, the fluent setters and build(); until one of those
 * runs, the cache field is null and every delegating method fails with a NullPointerException.
 * getAll and incrSequence always throw.
 */
package com.dorvotor.distributed.cache.core;

import com.dorvotor.distributed.cache.constant.Constant;
import com.dorvotor.distributed.cache.exception.DistributedCacheException;
import com.dorvotor.distributed.cache.ignite.IgniteSingleton;
import com.dorvotor.distributed.cache.utils.SpringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.cache.configuration.Factory;
import javax.cache.expiry.CreatedExpiryPolicy;
import javax.cache.expiry.Duration;
import javax.cache.expiry.ExpiryPolicy;

import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCache;
import org.apache.ignite.cache.CacheMode;
import org.apache.ignite.cache.query.FieldsQueryCursor;
import org.apache.ignite.cache.query.SqlFieldsQuery;
import org.apache.ignite.cache.query.SqlQuery;
import org.apache.ignite.configuration.CacheConfiguration;
import org.apache.ignite.internal.processors.cache.CacheEntryImpl;

public class DistributedCache<K, V> implements Cache<K, V> {
	private IgniteCache<K, V> cache = null;
	private String configFile = Constant.ConfigFile.DEFAULT_CONFIG;
	private String cacheName = null;
	/**
	 * Expiry measured from entry creation; null means build() leaves the bean's expiry policy
	 * untouched.
	 */
	private Duration duration = null;
	/**
	 * Used by build() only when a duration has also been set; it then takes precedence over the
	 * duration.
	 */
	private Factory<? extends ExpiryPolicy> factory = null;
	private Class<?> kclass = null;
	private Class<?> vclass = null;

	public DistributedCache() {
	}

	@Deprecated
	public DistributedCache(String cacheName) {
		this(null, cacheName, 0, null);
	}

	@Deprecated
	public DistributedCache(String configFile, String cacheName) {
		this(configFile, cacheName, 0, null);
	}

	@Deprecated
	public DistributedCache(String cacheName, long expireInterval, TimeUnit timeUnit) {
		this(null, cacheName, expireInterval, timeUnit);
	}

	@Deprecated
	public DistributedCache(String configFile, String cacheName, long expireInterval, TimeUnit timeUnit) {
		this(configFile, cacheName, expireInterval, timeUnit, null, null);
	}

	@Deprecated
	public DistributedCache(String cacheName, Class<? extends K> kclass, Class<? extends V> vclass) {
		this(null, cacheName, 0, null, kclass, vclass);
	}

	@Deprecated
	public DistributedCache(String configFile, String cacheName, Class<? extends K> kclass, Class<? extends V> vclass) {
		this(configFile, cacheName, 0, null, kclass, vclass);
	}

	@Deprecated
	public DistributedCache(String configFile, String cacheName, long expireInterval, TimeUnit timeUnit,
			Class<? extends K> kclass, Class<? extends V> vclass) {
		// A null config file falls back to the default Ignite config location.
		this.configFile = null == configFile ? Constant.ConfigFile.DEFAULT_CONFIG : configFile;
		this.cacheName = cacheName;
		this.duration = new Duration(timeUnit, expireInterval);
		this.kclass = kclass;
		this.vclass = vclass;
		init();
	}

	/**
	 * Unlike build(), always sets a created-expiry policy and, with indexed types, forces
	 * partitioned mode; it does not check the cache name.
	 */
	private void init() {
		Ignite ignite = IgniteSingleton.getInstance(configFile);
		CacheConfiguration<K, V> cacheConfig = SpringUtils.getBean(configFile, Constant.Cache.CACHE_CONFIGURATION,
				CacheConfiguration.class);
		cacheConfig.setName(cacheName);
		if (null != kclass) {
			cacheConfig.setIndexedTypes(kclass, vclass);
			cacheConfig.setCacheMode(CacheMode.PARTITIONED);
		}
		cacheConfig.setExpiryPolicyFactory(CreatedExpiryPolicy.factoryOf(duration));
		// If a cache of this name already exists, Ignite returns it and this configuration does
		// not change it, so these settings apply only on first creation.
		cache = ignite.getOrCreateCache(cacheConfig);
	}

	/**
	 * The fluent setters only record values; nothing reaches Ignite until build() is called.
	 */
	public DistributedCache<K, V> configFile(String configFile) {
		this.configFile = configFile;
		return this;
	}

	public DistributedCache<K, V> cacheName(String cacheName) {
		this.cacheName = cacheName;
		return this;
	}

	public DistributedCache<K, V> expire(long expireInterval, TimeUnit timeUnit) {
		this.duration = new Duration(timeUnit, expireInterval);
		return this;
	}

	public DistributedCache<K, V> expire(Factory<? extends ExpiryPolicy> factory) {
		this.factory = factory;
		return this;
	}

	public DistributedCache<K, V> indexedTypes(Class<?> kclass, Class<?> vclass) {
		this.kclass = kclass;
		this.vclass = vclass;
		return this;
	}

	public DistributedCache<K, V> build() {
		Ignite ignite = IgniteSingleton.getInstance(configFile);
		CacheConfiguration<K, V> cacheConfig = SpringUtils.getBean(configFile, Constant.Cache.CACHE_CONFIGURATION,
				CacheConfiguration.class);
		if (null == cacheName) {
			throw new RuntimeException("CacheName can not be null.");
		}
		cacheConfig.setName(cacheName);
		// With expire(Factory) alone, duration stays null and the factory is ignored.
		if (null != duration) {
			if (null != factory) {
				cacheConfig.setExpiryPolicyFactory(factory);
			} else {
				cacheConfig.setExpiryPolicyFactory(CreatedExpiryPolicy.factoryOf(duration));
			}
		}
		if (null != kclass) {
			cacheConfig.setIndexedTypes(kclass, vclass);
		}
		cache = ignite.getOrCreateCache(cacheConfig);
		return this;
	}

	public String getCacheName() {
		return cacheName;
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

	public Iterator<javax.cache.Cache.Entry<K, V>> iterator() {
		return cache.iterator();
	}

	@Override
	public FieldsQueryCursor<List<?>> query(String sql, Object... param) {
		SqlFieldsQuery querySql = new SqlFieldsQuery(sql);
		// Positional ? placeholders in the SQL are bound to param in order; distributed joins let
		// joins reach data held on other nodes.
		querySql.setArgs(param);
		querySql.setDistributedJoins(Boolean.TRUE);
		return cache.query(querySql);
	}

	@Override
	public List<CacheEntryImpl<K, V>> query(SqlQuery sql) {
		// getAll() reads the whole result into a list, so a large result is held in memory at
		// once.
		return cache.query(sql).getAll();
	}

}

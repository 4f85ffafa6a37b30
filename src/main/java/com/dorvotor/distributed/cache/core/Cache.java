package com.dorvotor.distributed.cache.core;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ignite.cache.query.FieldsQueryCursor;
import org.apache.ignite.cache.query.SqlQuery;
import org.apache.ignite.internal.processors.cache.CacheEntryImpl;

/**
 * Common contract for the Ignite, Redis and local back ends. An implementation may throw on
 * operations it does not support; for example, DistributedCache throws on getAll and incrSequence.
 */
public interface Cache<K, V> {
	/**
	 * 获取一个key
	 * 
	 * @param key
	 *            键
	 * @return 值
	 */
	public V get(K key);

	/**
	 * 批量获取key
	 * 
	 * @param keys
	 * @return
	 */
	public Map<K, V> batchGet(final Set<K> keys);

	/**
	 * 获取所有的key
	 * 
	 * @return 缓存中所有的数据,注意数据量过大的缓存,不建议使用此方法
	 */
	public Map<K, V> getAll();

	/**
	 * 缓存一个key
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public void put(K key, V value);

	/**
	 * 批量缓存key
	 * 
	 * @param map
	 *            需要缓存的数据集合
	 */
	public void batchPut(Map<K, V> map);

	/**
	 * 删除指定的key
	 * 
	 * @param key
	 *            键
	 */
	public void remove(K key);

	/**
	 * 清空缓存中所有的数据
	 */
	public void clear();

	/**
	 * 
	 * 判断是否存在于缓存中
	 * 
	 * @param key
	 * @return
	 */
	public boolean containsKey(K key);

	/**
	 * Increments value in this sequence and gets the new incremented value.
	 * 
	 * @param key
	 * @return 流水号
	 */
	public V incrSequence(K key);

	/**
	 * 
	 * @param sql
	 * @param param
	 * @return
	 */
	public FieldsQueryCursor<List<?>> query(String sql, Object... param);

	/**
	 * 执行sql文
	 * 
	 * 缓存键值需要加上注解 @QuerySqlField(descending = false) private int field1;
	 * 
	 * @param sql
	 * @return
	 */
	public List<CacheEntryImpl<K, V>> query(SqlQuery sql);
}

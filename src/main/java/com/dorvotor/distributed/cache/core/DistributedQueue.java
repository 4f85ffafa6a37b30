/*
 * Wraps a named Ignite queue, obtained from the Ignite instance of a config file with a
 * CollectionConfiguration bean read from that file. Constructors fill in the default config path
 * when none is given and a capacity of 1000 when none is given, then connect at once, so the queue
 * is usable right after construction.
 */
package com.dorvotor.distributed.cache.core;

import com.dorvotor.distributed.cache.constant.Constant;
import com.dorvotor.distributed.cache.ignite.IgniteSingleton;
import com.dorvotor.distributed.cache.utils.SpringUtils;

import java.util.Collection;

import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteQueue;
import org.apache.ignite.configuration.CollectionConfiguration;

/**
 * 
 * <B>说明：基于ignite服务封装的一个分布式队列</B>
 * <B>包含：</B>一个queue通常包含一个容量和队列中所存储的元素的类型，队列提供了几个public的方法来进行操作
 *
 */
public class DistributedQueue<T> {
	private IgniteQueue<T> queue = null;
	private String configFile = null;
	private String queueName = null;
	private int capacity;

	@Deprecated
	public DistributedQueue(String queueName) {
		this(null, queueName, 1000);
	}

	public DistributedQueue(String configFile, String queueName) {
		this(configFile, queueName, 1000);
	}

	@Deprecated
	public DistributedQueue(String queueName, int capacity) {
		this(null, queueName, capacity);
	}

	public DistributedQueue(String configFile, String queueName, int capacity) {
		this.configFile = null == configFile ? Constant.ConfigFile.DEFAULT_CONFIG : configFile;
		this.queueName = queueName;
		this.capacity = capacity;
		init();
	}

	private void init() {
		Ignite ignite = IgniteSingleton.getInstance(configFile);
		CollectionConfiguration cc = SpringUtils.getBean(configFile, Constant.Cache.COLLECTION_CONFIGURATION,
				CollectionConfiguration.class);
		// Passing a collection configuration makes Ignite create the queue if no queue of this
		// name exists yet; nodes using the same name share one queue.
		queue = ignite.queue(queueName, capacity, cc);
	}

	/**
	 * 将队列中的元素全部drain到c中.
	 * 
	 * @param c
	 * @return the actual number of elements drained
	 */
	public int drainTo(Collection<T> c) {
		// Elements moved into c are removed from the queue.
		return queue.drainTo(c);
	}

	/**
	 * 将元素添加到队列尾部,并返回是否成功
	 * 
	 * @param e
	 * @return
	 */
	public boolean add(T e) {
		// On a full bounded queue, Ignite's queue returns false here and does not throw.
		return queue.add(e);
	}
}

/*
 * Turns a server type into the matching Cache implementation, passing through the backend config
 * file, cache name and expire value; the LOCAL type ignores the config file.
 */
package com.dorvotor.distributed.cache.core;

import com.dorvotor.distributed.cache.constant.CacheServerType;
import com.dorvotor.distributed.cache.ignite.IgniteDistributedCache;
import com.dorvotor.distributed.cache.local.LocalCache;
import com.dorvotor.distributed.cache.redis.RedisClusterDistributedCache;
import com.dorvotor.distributed.cache.redis.RedisDistributedCache;

/**
 * Cache Server 工厂类
 *
 */
public class CacheServerFactory {

	public static Cache createCache(CacheServerType serverType, String configFile, String cacheName, int expire) {
		Cache cache = null;
		// A null serverType makes this switch throw NullPointerException before any branch is
		// chosen.
		switch (serverType) {
		case IGNITE:
			cache = new IgniteDistributedCache(configFile, cacheName, expire);
			break;
		case REDIS_SINGLE:
			cache = new RedisDistributedCache(configFile, cacheName, expire);
			break;
		case REDIS_CLUSTER:
			cache = new RedisClusterDistributedCache(configFile, cacheName, expire);
			break;
		case LOCAL:
			cache = new LocalCache(cacheName, expire);
			break;
		default:
			cache = new LocalCache(cacheName, expire);
			break;
		}
		return cache;
	}
}

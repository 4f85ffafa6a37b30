/*
 * Keeps one Guava cache per cache name for the whole JVM, building it on the first request and
 * returning that same instance afterwards.
 */
package com.dorvotor.distributed.cache.local;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class LocalCacheFactory {

    private static final Logger LOGGER = Logger.getLogger(LocalCacheFactory.class);
    private static final Map<String, Cache> LOCAL_CACHE = new ConcurrentHashMap<String, Cache>();
    private static final ReentrantLock LOCK = new ReentrantLock();

    @SuppressWarnings("unchecked")
    public static Cache createLocalCache(String cacheName, int expire) {
        // A lock-free lookup comes first; on a miss the lock is taken and the map is checked
        // again, so two threads asking for a new name build only one cache. The expire value of
        // the first request wins, and later values for the same name are ignored.
        Cache cache = LOCAL_CACHE.get(cacheName);
        if (null == cache) {
            try {
                LOCK.lock();
                cache = LOCAL_CACHE.get(cacheName);
                if (null == cache) {
                    // With expire 30, entries vanish 30 seconds after their last write; -1 builds
                    // a cache with no time limit and no size bound.
                    if (expire != -1) {
                        cache = CacheBuilder.newBuilder()
                                .expireAfterWrite(expire, TimeUnit.SECONDS)
                                .build();
                    } else {
                        cache = CacheBuilder.newBuilder()
                                .build();
                    }
                    LOCAL_CACHE.put(cacheName, cache);
                }
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            } finally {
                LOCK.unlock();
            }
        }

        return cache;
    }
}

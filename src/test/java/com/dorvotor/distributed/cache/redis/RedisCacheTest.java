/*
 * Runs the same checks against a single Redis server and a Redis cluster, each built through
 * DistributedCacheBuilder from its own properties file. The checks cover puts, batch gets, getAll,
 * containsKey, incrSequence, remove and clear, the refusal of non-String keys and values, and the
 * TTL that expire sets on the key named after the cache. Bad config files are tried before any
 * good build.
 */
package com.dorvotor.distributed.cache.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvotor.distributed.cache.core.Cache;
import com.dorvotor.distributed.cache.core.DistributedCacheBuilder;
import com.dorvotor.distributed.cache.exception.DistributedCacheException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;

/**
 * Needs the servers of scripts/start-redis.sh: Redis on 127.0.0.1:6379 and a cluster on 7001-7003.
 */
public class RedisCacheTest {

	/**
	 * Clearing right after build removes entries left by earlier tests or runs, since the servers
	 * keep their data and the cache names are reused.
	 */
	private static Cache build(String config, String cacheName, int expire) {
		Cache cache = DistributedCacheBuilder.newBuilder().config(config).cacheName(cacheName).expire(expire).build();
		cache.clear();
		return cache;
	}

	private static void exercise(Cache cache) {
		cache.put("a", "1");
		Map<String, String> batch = new HashMap<String, String>();
		batch.put("b", "2");
		batch.put("c", "3");
		cache.batchPut(batch);

		assertEquals("1", cache.get("a"));
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("a", "1");
		expected.put("b", "2");
		// Here batchGet maps a missing key to null, so the expected map holds that null entry.
		expected.put("missing", null);
		assertEquals(expected, cache.batchGet(new HashSet<String>(Arrays.asList("a", "b", "missing"))));
		expected.remove("missing");
		expected.put("c", "3");
		assertEquals(expected, cache.getAll());
		assertTrue(cache.containsKey("c"));
		// The test expects 1 and then 2, so the seq counter must not exist yet when exercise runs.
		assertEquals(1L, cache.incrSequence("seq"));
		assertEquals(2L, cache.incrSequence("seq"));

		cache.remove("a");
		assertFalse(cache.containsKey("a"));
		cache.clear();
		assertTrue(cache.getAll().isEmpty());
	}

	private static void refusesNonStrings(Cache cache) {
		try {
			cache.put("a", 1);
			throw new AssertionError("put an Integer value");
		} catch (DistributedCacheException expected) {
		}
		// The map mixes a good String key with an Integer key; the whole batch must be refused and
		// the good entry not stored, which the null get afterwards checks.
		Map<Object, Object> batch = new HashMap<Object, Object>();
		batch.put("good", "1");
		batch.put(2, "2");
		try {
			cache.batchPut(batch);
			throw new AssertionError("batchPut an Integer key");
		} catch (DistributedCacheException expected) {
		}
		assertNull(cache.get("good"));
	}

	/**
	 * Runs before any test here builds the two singletons: the single Redis gets a file without
	 * redis.server, the cluster a seed without a port.
	 */
	@BeforeClass
	public static void badSettingsAreRefused() {
		// Each bad build must throw before it returns; reaching the AssertionError means the file
		// was accepted.
		for (String config : new String[] { "/redis-single-cache-bad.properties", "/redis-cluster-cache-bad.properties" }) {
			try {
				build(config, "users", -1);
				throw new AssertionError("built a cache from " + config);
			} catch (DistributedCacheException expected) {
			}
		}
	}

	@Test
	public void singleRedisCache() {
		exercise(build("/redis-single-cache.properties", "users", -1));
	}

	@Test
	public void clusterRedisCache() {
		exercise(build("/redis-cluster-cache.properties", "users", -1));
	}

	@Test
	public void singleRedisRulesAndExpiry() {
		Cache cache = build("/redis-single-cache.properties", "sessions", 300);
		refusesNonStrings(cache);
		cache.put("a", "1");
		Jedis jedis = new Jedis("127.0.0.1", 6379);
		try {
			// The cache name is itself the Redis key holding the entries, so its TTL shows the
			// expire of 300 s, with a window for the seconds spent since the put.
			long ttl = jedis.ttl("sessions");
			assertTrue("ttl " + ttl, ttl > 290 && ttl <= 300);
		} finally {
			jedis.close();
		}
	}

	@Test
	public void clusterRedisRulesAndExpiry() throws Exception {
		Cache cache = build("/redis-cluster-cache.properties", "sessions", 300);
		refusesNonStrings(cache);
		Map<String, String> batch = new HashMap<String, String>();
		batch.put("a", "1");
		cache.batchPut(batch);
		// The cluster is reached through a single seed node.
		JedisCluster cluster = new JedisCluster(new HostAndPort("127.0.0.1", 7001));
		try {
			long ttl = cluster.ttl("sessions");
			assertTrue("ttl " + ttl, ttl > 290 && ttl <= 300);
		} finally {
			cluster.close();
		}
	}
}

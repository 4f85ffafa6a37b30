/*
 * Builds caches through DistributedCacheBuilder from /ignite-cache.properties and checks the
 * Ignite-backed Cache: single and batch puts and gets, containsKey, SQL over String values, remove
 * and clear. A second test checks the error raised when no bean matches the cache name.
 */
package com.dorvotor.distributed.cache.ignite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvotor.distributed.cache.core.Cache;
import com.dorvotor.distributed.cache.core.DistributedCacheBuilder;
import com.dorvotor.distributed.cache.exception.DistributedCacheException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class IgniteDistributedCacheTest {

	private static Cache build(String cacheName) {
		return DistributedCacheBuilder.newBuilder().config("/ignite-cache.properties").cacheName(cacheName).build();
	}

	@Test
	public void builderGivesTheFirstCache() {
		Cache<String, String> cache = build("firstCache");
		cache.put("a", "apple");
		Map<String, String> batch = new HashMap<String, String>();
		batch.put("b", "banana");
		batch.put("c", "cherry");
		cache.batchPut(batch);

		assertEquals("apple", cache.get("a"));
		// The missing key is left out of the batchGet result, so the map equals the two entries
		// that were put.
		assertEquals(batch, cache.batchGet(new HashSet<String>(Arrays.asList("b", "c", "missing"))));
		assertTrue(cache.containsKey("b"));
		// _key and _val are Ignite's built-in columns for an entry's key and value, and the table
		// takes its name from the value type String.
		List<List<?>> rows = cache.query("select _key, _val from String where _val = ?", "banana").getAll();
		assertEquals(Collections.singletonList(Arrays.asList("b", "banana")), rows);

		cache.remove("a");
		assertNull(cache.get("a"));
		cache.clear();
		assertFalse(cache.containsKey("b"));
	}

	@Test
	public void cacheWithoutBeanIsNamedInTheError() {
		try {
			build("noSuchCache");
			throw new AssertionError("built a cache with no bean");
		} catch (DistributedCacheException e) {
			// The message must name both the cache and the Spring XML file that was searched.
			assertTrue(e.getMessage(), e.getMessage().contains("noSuchCache") && e.getMessage().contains("/ignite-config.xml"));
		}
	}
}

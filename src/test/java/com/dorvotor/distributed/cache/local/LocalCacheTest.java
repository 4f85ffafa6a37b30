/*
 * Checks the local cache that DistributedCacheBuilder makes from /local-cache.properties. Single
 * puts and batch puts must read back both singly and in batches, and remove, clear and expiry
 * after the given number of seconds must work. A blank config or name, unusable config files, or a
 * non-String key must each raise a DistributedCacheException.
 */
package com.dorvotor.distributed.cache.local;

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

import org.junit.Test;

public class LocalCacheTest {

	private static Cache build(String config, String cacheName, int expire) {
		return DistributedCacheBuilder.newBuilder().config(config).cacheName(cacheName).expire(expire).build();
	}

	@Test
	public void putAndBatchPutAreReadBackEitherWay() {
		Cache<String, String> cache = build("/local-cache.properties", "users", 60);
		cache.put("a", "1");
		Map<String, String> batch = new HashMap<String, String>();
		batch.put("b", "2");
		batch.put("c", "3");
		cache.batchPut(batch);

		assertEquals("2", cache.get("b"));
		Map<String, String> expected = new HashMap<String, String>(batch);
		expected.put("a", "1");
		// The missing key is left out of the result rather than mapped to null.
		assertEquals(expected, cache.batchGet(new HashSet<String>(Arrays.asList("a", "b", "c", "missing"))));
		assertTrue(cache.containsKey("c"));

		cache.remove("a");
		assertNull(cache.get("a"));
		assertFalse(cache.containsKey("a"));
		cache.clear();
		assertFalse(cache.containsKey("b"));
		assertTrue(cache.batchGet(new HashSet<String>(Arrays.asList("b", "c"))).isEmpty());
	}

	@Test
	public void buildRefusesBadSettings() {
		// Each pair is a config file and a cache name: an empty path, a whitespace-only name, and
		// two further config files, all of which must be refused.
		String[][] bad = { { "", "users" }, { "/local-cache.properties", " " }, { "/unknown-server.properties", "users" },
				{ "/no-config-file.properties", "users" } };
		for (String[] settings : bad) {
			try {
				build(settings[0], settings[1], -1);
				throw new AssertionError("built with " + Arrays.toString(settings));
			} catch (DistributedCacheException expected) {
			}
		}
	}

	@Test(expected = DistributedCacheException.class)
	public void putRefusesNonStringKey() {
		// Keys must be Strings, so an Integer key is refused at put.
		build("/local-cache.properties", "users", -1).put(1, "one");
	}

	@Test
	public void entryIsGoneAfterExpire() throws InterruptedException {
		Cache<String, String> cache = build("/local-cache.properties", "shortLived", 1);
		cache.put("a", "1");
		assertEquals("1", cache.get("a"));
		// With expire 1 the entry lives about one second; sleeping 1.5 s leaves a margin before
		// checking that it is gone.
		Thread.sleep(1500);
		assertNull(cache.get("a"));
	}
}

/*
 * Exercises DistributedCache made two ways: the fluent builder (name, expiry, indexed types, then
 * build) and the deprecated constructor. Both are checked with get and SQL queries over Person
 * values, the built one also with batchGet and iteration, and a build without a cache name must
 * throw a RuntimeException.
 */
package com.dorvotor.distributed.cache.core;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.ignite.cache.query.SqlQuery;
import org.apache.ignite.internal.processors.cache.CacheEntryImpl;
import org.junit.Test;

public class DistributedCacheTest {

	@Test
	public void builtCacheAnswersGetsIterationAndSql() {
		DistributedCache<Integer, Person> cache = new DistributedCache<Integer, Person>().cacheName("people")
				.expire(60, TimeUnit.SECONDS).indexedTypes(Integer.class, Person.class).build();
		cache.put(1, new Person("Ann", 25));
		cache.put(2, new Person("Bob", 41));

		assertEquals("Bob", cache.get(2).getName());
		// batchGet keeps only keys that exist, so the absent key 3 drops out and the key set is
		// {1, 2}.
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)),
				cache.batchGet(new HashSet<Integer>(Arrays.asList(1, 2, 3))).keySet());
		List<Integer> keys = new ArrayList<Integer>();
		for (Iterator<javax.cache.Cache.Entry<Integer, Person>> it = cache.iterator(); it.hasNext();) {
			keys.add(it.next().getKey());
		}
		// Iteration order is not fixed, so keys are sorted before comparing.
		Collections.sort(keys);
		assertEquals(Arrays.asList(1, 2), keys);

		// indexedTypes(Integer, Person) makes Person a SQL table; only Bob (41) passes age > 30.
		List<CacheEntryImpl<Integer, Person>> older = cache.query(new SqlQuery<Integer, Person>(Person.class, "age > ?").setArgs(30));
		assertEquals(1, older.size());
		assertEquals("Bob", older.get(0).getValue().getName());
		// The fields query gives one row per match, each a list of the selected columns; only Ann
		// (25) is under 30.
		assertEquals(Collections.singletonList(Arrays.asList("Ann")),
				cache.query("select name from Person where age < ?", 30).getAll());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void deprecatedConstructorMakesTheCacheAtOnce() {
		DistributedCache<Integer, Person> cache = new DistributedCache<Integer, Person>("staff", Integer.class, Person.class);
		cache.put(7, new Person("Cy", 33));
		assertEquals("Cy", cache.get(7).getName());
		assertEquals(1, cache.query("select name from Person where age = ?", 33).getAll().size());
	}

	@Test(expected = RuntimeException.class)
	public void buildWithoutCacheNameThrows() {
		new DistributedCache<String, String>().build();
	}
}

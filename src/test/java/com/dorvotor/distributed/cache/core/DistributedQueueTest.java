/*
 * Checks DistributedQueue built from a null first argument, a name and a capacity. drainTo returns
 * elements in insertion order and empties the queue, and add returns false instead of throwing
 * once the capacity is reached.
 */
package com.dorvotor.distributed.cache.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DistributedQueueTest {

	@Test
	public void drainToGivesElementsInOrderAndEmptiesTheQueue() {
		DistributedQueue<String> queue = new DistributedQueue<String>(null, "jobs", 100);
		for (String job : Arrays.asList("a", "b", "c")) {
			assertTrue(queue.add(job));
		}
		List<String> drained = new ArrayList<String>();
		assertEquals(3, queue.drainTo(drained));
		assertEquals(Arrays.asList("a", "b", "c"), drained);
		// A second drain finds nothing, which shows the first removed every element.
		assertEquals(0, queue.drainTo(new ArrayList<String>()));
	}

	@Test
	public void addOnAFullQueueReturnsFalse() {
		DistributedQueue<String> queue = new DistributedQueue<String>(null, "small", 2);
		assertTrue(queue.add("a"));
		assertTrue(queue.add("b"));
		assertFalse(queue.add("c"));
	}
}

/*
 * Checks that AtomicSequenceGenerator.generateSequenceStr returns the prefix plus sixteen digits
 * and keeps a separate counter for each prefix.
 */
package com.dorvotor.distributed.cache.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AtomicSequenceGeneratorTest {

	@Test
	public void eachPrefixCountsUpByOne() {
		String first = AtomicSequenceGenerator.generateSequenceStr("ORD");
		String second = AtomicSequenceGenerator.generateSequenceStr("ORD");
		String other = AtomicSequenceGenerator.generateSequenceStr("INV");

		assertTrue(first, first.matches("ORD\\d{16}"));
		// From index 13 on (a 3-letter prefix plus 10 digits), the value must rise by exactly one
		// between calls.
		assertEquals(Integer.parseInt(first.substring(13)) + 1, Integer.parseInt(second.substring(13)));
		assertTrue(other, other.matches("INV\\d{10}000001"));
	}
}

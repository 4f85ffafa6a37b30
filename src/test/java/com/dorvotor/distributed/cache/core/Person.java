/*
 * A test value whose name and age fields carry @QuerySqlField, so Ignite SQL queries can filter on
 * them and select them.
 */
package com.dorvotor.distributed.cache.core;

import org.apache.ignite.cache.query.annotations.QuerySqlField;

/**
 * A value with SQL fields, for DistributedCacheTest.
 */
public class Person {
	@QuerySqlField
	private String name;
	@QuerySqlField
	private int age;

	public Person(String name, int age) {
		this.name = name;
		this.age = age;
	}

	public String getName() {
		return name;
	}
}

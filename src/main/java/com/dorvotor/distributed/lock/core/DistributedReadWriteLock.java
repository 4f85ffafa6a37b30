/*
 * Pairs a shared read lock with an exclusive write lock over one resource.
 */
package com.dorvotor.distributed.lock.core;

public interface DistributedReadWriteLock {

	DistributedLock readLock();
	DistributedLock writeLock();

}

/*
 * Cross-process lock contract offering blocking acquire, release, and immediate or timed attempts
 * that report success.
 */
package com.dorvotor.distributed.lock.core;

import java.util.concurrent.TimeUnit;

public interface DistributedLock {

	void lock();

	void unlock();

	boolean tryLock();

	boolean tryLock(long time, TimeUnit unit);

}

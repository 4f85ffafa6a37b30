/*
 * Starts an in-process ZooKeeper for the class and checks DistributedReentrantReadWriteLock
 * between two instances that share a name. A writer shuts out both readers and writers, readers
 * share the lock, and the holder of the write lock may also take the read lock. A timed tryLock
 * waits its full timeout before failing, and lock() on an interrupted thread throws
 * IllegalStateException.
 */
package com.dorvotor.distributed.lock.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.apache.curator.test.TestingServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs against a real in-process ZooKeeper on 127.0.0.1:2181, the address lock-spring-config.xml names.
 */
public class DistributedReentrantReadWriteLockTest {
	private static TestingServer zookeeper;

	@BeforeClass
	public static void startZooKeeper() throws Exception {
		// Port 2181 is fixed because the lock configuration points there; the true argument starts
		// the server at once.
		zookeeper = new TestingServer(2181, true);
	}

	@AfterClass
	public static void stopZooKeeper() throws Exception {
		zookeeper.close();
	}

	@Test
	public void writerExcludesOthersAndReadersShare() {
		DistributedReadWriteLock a = new DistributedReentrantReadWriteLock("order");
		DistributedReadWriteLock b = new DistributedReentrantReadWriteLock("order");

		assertTrue(a.writeLock().tryLock());
		assertFalse(b.readLock().tryLock());
		assertFalse(b.writeLock().tryLock());
		a.writeLock().unlock();
		assertTrue(b.writeLock().tryLock());
		b.writeLock().unlock();

		assertTrue(a.readLock().tryLock());
		assertTrue(b.readLock().tryLock());
		a.readLock().unlock();
		b.readLock().unlock();
	}

	@Test
	public void timedTryLockWaitsThenGivesUp() {
		DistributedReadWriteLock a = new DistributedReentrantReadWriteLock("stock");
		DistributedReadWriteLock b = new DistributedReentrantReadWriteLock("stock");

		a.writeLock().lock();
		// Reentrance: the holder of the write lock can also take the read lock.
		assertTrue(a.readLock().tryLock());
		a.readLock().unlock();
		long start = System.nanoTime();
		assertFalse(b.writeLock().tryLock(300, TimeUnit.MILLISECONDS));
		// The failed attempt must have waited the whole 300 ms, not returned early.
		assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(300));
		a.writeLock().unlock();
		assertTrue(b.writeLock().tryLock(300, TimeUnit.MILLISECONDS));
		b.writeLock().unlock();
	}

	@Test
	public void interruptedLockThrowsInsteadOfPretending() throws Exception {
		final DistributedReadWriteLock a = new DistributedReentrantReadWriteLock("refund");
		DistributedReadWriteLock b = new DistributedReentrantReadWriteLock("refund");
		Thread writer = new Thread() {
			@Override
			public void run() {
				// The write lock is taken on another thread and never released, so b cannot get
				// either lock.
				a.writeLock().lock();
			}
		};
		writer.start();
		writer.join();

		for (DistributedLock lock : new DistributedLock[] { b.readLock(), b.writeLock() }) {
			// Each attempt runs with the interrupt flag set; Thread.interrupted() below clears it,
			// so the next pass and later tests start uninterrupted.
			Thread.currentThread().interrupt();
			IllegalStateException thrown = null;
			try {
				lock.lock();
			} catch (IllegalStateException e) {
				thrown = e;
			}
			Thread.interrupted();
			assertNotNull("lock() returned without the lock", thrown);
		}
	}
}

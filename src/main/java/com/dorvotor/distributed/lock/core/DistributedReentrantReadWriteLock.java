/*
 * Provides a cross-process read/write lock per resource name, backed by Curator's
 * InterProcessReadWriteLock on a ZooKeeper node path. The Curator client comes from a Spring
 * context through SpringUtils. The read and write views each wrap one Curator InterProcessMutex.
 * lock() turns failures into IllegalStateException, tryLock returns false on any exception, and
 * unlock swallows errors. The mutexes are reentrant per thread, so every successful acquire needs
 * a matching unlock from the same thread.
 */
package com.dorvotor.distributed.lock.core;

import com.dorvotor.distributed.cache.constant.Constant;
import com.dorvotor.distributed.cache.utils.SpringUtils;

import java.util.concurrent.TimeUnit;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.locks.InterProcessMutex;
import org.apache.curator.framework.recipes.locks.InterProcessReadWriteLock;

public class DistributedReentrantReadWriteLock implements DistributedReadWriteLock {

    private final ReadLock readerLock;
    private final WriteLock writerLock;
    private final InterProcessReadWriteLock lock;

    public DistributedReentrantReadWriteLock(String resourceName) {
        CuratorFramework client = SpringUtils.getBean(Constant.Lock.DEFAULT_SPRING_LOCATION, Constant.Lock.CURATOR_FRAMEWORK, CuratorFramework.class);
        // The path is LOCK_BASE_PATH + resourceName + LOCK_SUFFIX, so instances built with the
        // same name, in any process, contend on the same node.
        lock = new InterProcessReadWriteLock(client, Constant.Lock.LOCK_BASE_PATH + resourceName + Constant.Lock.LOCK_SUFFIX);

        // Both views come from one InterProcessReadWriteLock, so readers and the writer exclude
        // each other.
        readerLock = new ReadLock(lock);
        writerLock = new WriteLock(lock);
    }

    @Override
    public DistributedLock readLock() {
        return readerLock;
    }

    @Override
    public DistributedLock writeLock() {
        return writerLock;
    }

    public static class ReadLock implements DistributedLock {
        private final InterProcessMutex readLock;

        public ReadLock(InterProcessReadWriteLock lock) {
            this.readLock = lock.readLock();
        }

        @Override
		public void lock() {
            try {
                // Blocks with no time limit until the lock is granted.
                readLock.acquire();
            } catch (Exception e) {
                throw new IllegalStateException("Acquire read lock error.", e);
            }
        }

        @Override
		public void unlock() {
            try {
                // Errors are swallowed, including Curator's complaint when the calling thread does
                // not hold the lock, so unlock never reports failure.
                readLock.release();
            } catch (Exception e) {
            }
        }

        @Override
		public boolean tryLock() {
            // A zero wait makes a single attempt without blocking.
            return this.tryLock(0, TimeUnit.MILLISECONDS);
        }

        @Override
		public boolean tryLock(long time, TimeUnit unit) {
            try{
                // Returns false on timeout. Any exception, such as a lost connection, also becomes
                // false, so callers cannot tell the two apart.
                return readLock.acquire(time, unit);
            } catch(Exception e){
                return false;
            }
        }

    }

    public static class WriteLock implements DistributedLock {
        private final InterProcessMutex writeLock;

        public WriteLock(InterProcessReadWriteLock lock) {
            this.writeLock = lock.writeLock();
        }

        @Override
		public void lock() {
            try {
                // Blocks until no other process holds the read or write lock.
                writeLock.acquire();
            } catch (Exception e) {
                throw new IllegalStateException("Acquire write lock error.", e);
            }
        }

        @Override
		public void unlock() {
            try {
                writeLock.release();
            } catch (Exception ignored) {
            }
        }

        @Override
		public boolean tryLock() {
            return this.tryLock(0, TimeUnit.MILLISECONDS);
        }

        @Override
		public boolean tryLock(long time, TimeUnit unit) {
            try{
                // Same mapping as the read view: both timeout and error give false.
                return this.writeLock.acquire(time, unit);
            } catch (Exception e){
                return false;
            }
        }

    }
}

/*
 * Unchecked exception that every cache class here throws for unsupported operations, wrong key
 * types and failed startup, carrying a message, a cause or both.
 */
package com.dorvotor.distributed.cache.exception;

/**
 * 分布式缓存异常类定义
 */
public class DistributedCacheException extends RuntimeException {

    private static final long serialVersionUID = 5978991852319194499L;

    public DistributedCacheException(String msg) {
        super(msg);
    }

    public DistributedCacheException(Throwable cause) {
        super(cause);
    }

    public DistributedCacheException(String msg, Throwable cause) {
        super(msg, cause);
    }
}

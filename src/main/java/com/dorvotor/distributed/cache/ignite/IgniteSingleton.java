/*
 * Starts at most one Ignite node per JVM, lazily on the first call, using the IgniteConfiguration
 * bean found in the given Spring file, and hands the same node to every caller afterwards.
 */
package com.dorvotor.distributed.cache.ignite;

import com.dorvotor.distributed.cache.constant.Constant;
import com.dorvotor.distributed.cache.exception.DistributedCacheException;
import com.dorvotor.distributed.cache.utils.SpringUtils;

import org.apache.ignite.Ignite;
import org.apache.ignite.Ignition;
import org.apache.ignite.configuration.IgniteConfiguration;
import org.apache.log4j.Logger;

public class IgniteSingleton {

    private static final Logger LOGGER = Logger.getLogger(IgniteSingleton.class);
    /**
     * volatile so a thread passing the unsynchronized first check sees a fully published node.
     */
    private static volatile Ignite instance;

    private IgniteSingleton() {
    }

    /**
     * 获取实例
     */
    public static Ignite getInstance(String configFile) {
        // Double-checked locking: the outer check skips the lock once a node is started, and the
        // inner one stops two threads that both saw null from starting two nodes. Only the
        // configFile of the first successful call matters; paths given later are ignored.
        if (instance == null) {
            synchronized (IgniteSingleton.class) {
                if (instance == null) {
                    try {
                        IgniteConfiguration igniteConfig = SpringUtils.getBean(configFile,
                                Constant.Cache.IGNITE_CONFIGURATION,
                                IgniteConfiguration.class);
                        instance = Ignition.start(igniteConfig);
                        return instance;
                    } catch (Throwable e) {
                        // A failed start is logged and thrown, and the next call tries again.
                        LOGGER.error(e.toString(), e);
                        throw new DistributedCacheException("Ignite start error ! configFile=" + configFile, e);
                    }
                }
            }
        }
        return instance;
    }
}

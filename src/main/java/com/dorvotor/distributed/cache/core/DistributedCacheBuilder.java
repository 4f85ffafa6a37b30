/*
 * Builds a Cache from a properties file: build() reads the file at the configured path, turns its
 * serverType entry into a CacheServerType and hands that, the configFile entry, the cache name and
 * the expire value to CacheServerFactory.
 */
package com.dorvotor.distributed.cache.core;

import com.dorvotor.distributed.cache.constant.CacheServerType;
import com.dorvotor.distributed.cache.constant.Constant;
import com.dorvotor.distributed.cache.exception.DistributedCacheException;
import com.dorvotor.distributed.cache.utils.StringUtils;
import com.dorvotor.distributed.cache.utils.SystemConfiguration;

import java.util.Properties;

/**
 * Cache类的Builder工具类
 *
 */
public class DistributedCacheBuilder {
    private String configFilePath = null;
    private String cacheName = null;
    private Cache cache = null;
    /**
     * Passed as is to the factory; -1 stays the value unless expire() is called.
     */
    private int expire = -1;

    public static DistributedCacheBuilder newBuilder() {
        return new DistributedCacheBuilder();
    }

    private DistributedCacheBuilder() {

    }

    public DistributedCacheBuilder config(String configFilePath) {
        this.configFilePath = configFilePath;
        return this;
    }

    public DistributedCacheBuilder cacheName(String cacheName) {
        this.cacheName = cacheName;
        return this;
    }

    public DistributedCacheBuilder expire(int expire) {
        this.expire = expire;
        return this;
    }


    public Cache build() {
        // Both the properties path and the cache name must be non-blank before the file is read.
        if (StringUtils.isBlank(configFilePath) || StringUtils.isBlank(cacheName)) {
            throw new DistributedCacheException("Config or cacheName can not be null !");
        }
        SystemConfiguration configuration = new SystemConfiguration(configFilePath);
        Properties prop = configuration.getProperties();
        String serverTypeProp = prop.getProperty(Constant.ConfigFile.SERVER_TYPE);
        // Matching is case-insensitive; a missing or unknown value returns null and is rejected
        // below.
        CacheServerType serverType = CacheServerType.getServerType(serverTypeProp);
        if (null == serverType) {
            throw new DistributedCacheException("Config error! [serverType] can not be null, only [ignite | redis] supported !");
        }
        String configFile = prop.getProperty(Constant.ConfigFile.CONFIG_FILE);
        // Only the LOCAL type may omit configFile, since LocalCache is built without it.
        if (StringUtils.isBlank(configFile) && serverType != CacheServerType.LOCAL) {
            throw new DistributedCacheException("Config error! [configFile] can not be null !");
        }
        // The created cache is also kept in the builder's cache field.
        this.cache = CacheServerFactory.createCache(serverType, configFile, cacheName, expire);
        return cache;
    }


}

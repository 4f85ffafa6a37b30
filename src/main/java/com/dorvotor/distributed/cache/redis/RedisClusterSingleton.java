/*
 * Builds one JedisCluster per JVM from a properties file, lazily on the first call, and registers
 * it to be closed when the JVM exits.
 */
package com.dorvotor.distributed.cache.redis;

import com.dorvotor.distributed.cache.exception.DistributedCacheException;
import com.dorvotor.distributed.cache.utils.ResourceUtils;
import com.dorvotor.distributed.cache.utils.SystemConfiguration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisCluster;

public class RedisClusterSingleton {
	
	private static final Logger LOGGER = Logger.getLogger(RedisClusterSingleton.class);
	/**
	 * volatile so threads passing the unlocked null check see a fully built client.
	 */
	private static volatile JedisCluster jedisCluster;
	
	private RedisClusterSingleton(){}
	
	/**
	 * 获取jedisCluster实例
	 */
	@SuppressWarnings("deprecation")
	public static JedisCluster getInstance(String configFile) {
        // Double-checked locking, as in the Ignite singleton; the configFile of the first
        // successful call fixes the cluster for all later callers.
        if(jedisCluster == null) {
            synchronized(RedisClusterSingleton.class) {
            	if(jedisCluster == null) {
					try {
						SystemConfiguration configuration = new SystemConfiguration(configFile);
						Properties prop = configuration.getProperties();
						List<String> serverList = new ArrayList<String>();
						// Every property value is read as a seed node whatever its key, so the
						// file must hold only host:port entries.
						for(Map.Entry<Object,Object> entry : prop.entrySet()) {
							serverList.add((String) entry.getValue());
						}
						Set<HostAndPort> serverSet = new HashSet<HostAndPort>();
						for(String s : serverList) {
							// A value such as node1:7000 splits into host node1 and port 7000; a
							// value without a colon fails when reading strArr[1].
							String[] strArr = s.split(":");
							HostAndPort hostAndPort = new HostAndPort(strArr[0],Integer.valueOf(strArr[1]));
							serverSet.add(hostAndPort);
						}
						
						// This is Jedis's own pool config, written fully qualified because this
						// package declares a class with the same simple name.
						redis.clients.jedis.JedisPoolConfig poolConfig = new redis.clients.jedis.JedisPoolConfig();
						jedisCluster = new JedisCluster(serverSet,poolConfig);
						//保证JVM退出时关闭资源
						ResourceUtils.addToShutDownHook(jedisCluster);
					} catch (Throwable e) {
						// Any failure, such as a value without a numeric port, is logged and thrown;
						// jedisCluster stays null and the next call retries.
						LOGGER.error(e.toString(),e);
						throw new DistributedCacheException("Redis cluster init error ! configFile=" + configFile, e);
					}
            	}
            }
        }
        return jedisCluster;
    }

}

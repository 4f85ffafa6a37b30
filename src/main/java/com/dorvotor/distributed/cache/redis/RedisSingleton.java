/*
 * Lazily builds one process-wide Jedis connection pool from a classpath properties file and hands
 * the same pool to every later caller. A volatile field with double-checked locking means
 * concurrent first callers build the pool only once. Pool limits, timeout and database index fall
 * back to defaults from the same-package JedisPoolConfig constants. The server address and
 * password have no defaults. Once a pool exists, the configFile argument of later calls is
 * ignored.
 */
package com.dorvotor.distributed.cache.redis;

import com.dorvotor.distributed.cache.exception.DistributedCacheException;
import com.dorvotor.distributed.cache.utils.ResourceUtils;
import com.dorvotor.distributed.cache.utils.SystemConfiguration;

import java.util.Properties;

import org.apache.log4j.Logger;

import redis.clients.jedis.JedisPool;

public class RedisSingleton {
	private static final Logger LOGGER = Logger.getLogger(RedisSingleton.class);

	/**
	 * Volatile is needed for the unsynchronized first check, so that other threads only ever see a
	 * fully built pool.
	 */
	private static volatile JedisPool jedisPool;

	private RedisSingleton(){}

	public static JedisPool getInstance(final String configFile) {
		if (jedisPool == null) {
			synchronized (RedisSingleton.class) {
				// Threads that waited on the monitor re-check here, find the pool already built
				// and skip rebuilding it.
				if (jedisPool == null) {
					try {
						/**
						 * 配置redis连接池
						 */
						SystemConfiguration configuration = new SystemConfiguration(configFile);
						Properties prop = configuration.getProperties();

						// Integer.valueOf throws NumberFormatException on a non-numeric value, and
						// the catch below wraps it.
						int maxTotal = Integer.valueOf(prop.getProperty(JedisPoolConfig.REDIS_POOL_MAX_ACTIVE, JedisPoolConfig.DEFAULT_MAX_ACTIVE));
						int maxIdle = Integer.valueOf(prop.getProperty(JedisPoolConfig.REDIS_POOL_MAX_IDLE, JedisPoolConfig.DEFAULT_MAX_IDLE));
						int minIdle = Integer.valueOf(prop.getProperty(JedisPoolConfig.REDIS_POOL_MIN_IDLE, JedisPoolConfig.DEFAULT_MIN_IDLE));

						long maxWaitMillis = Long.valueOf(prop.getProperty(JedisPoolConfig.REDIS_POOL_MAX_WAIT, JedisPoolConfig.DEFAULT_MAX_WAIT));

						// Boolean.valueOf gives false for any text other than "true" in any case,
						// so a misspelled value silently disables the test.
						boolean testOnBorrow = Boolean.valueOf(prop.getProperty(JedisPoolConfig.REDIS_POOL_TEST_ON_BORROW, JedisPoolConfig.DEFAULT_TEST_ON_BORROW));
						boolean testOnReturn = Boolean.valueOf(prop.getProperty(JedisPoolConfig.REDIS_POOL_TEST_ON_RETURN, JedisPoolConfig.DEFAULT_TEST_ON_RETURN));

						// Fully qualified because the plain name in this package refers to the
						// class holding property keys and defaults.
						redis.clients.jedis.JedisPoolConfig config = new redis.clients.jedis.JedisPoolConfig();
						config.setMaxTotal(maxTotal);
						config.setMaxIdle(maxIdle);
						config.setMinIdle(minIdle);
						config.setMaxWaitMillis(maxWaitMillis);
						config.setTestOnBorrow(testOnBorrow);
						config.setTestOnReturn(testOnReturn);

						/**
						 * 配置redis服务器信息
						 */
						String server = prop.getProperty(JedisPoolConfig.REDIS_SERVER);
						String[] strArr = server.split(":");
						String ip = strArr[0];
						int port = Integer.valueOf(strArr[1]);

						int timeout = Integer.valueOf(prop.getProperty(JedisPoolConfig.REDIS_TIME_OUT, JedisPoolConfig.DEFAULT_TIME_OUT));
						String password = prop.getProperty(JedisPoolConfig.REDIS_PASSWORD, null);
						int dbindex = Integer.valueOf(prop.getProperty(JedisPoolConfig.REDIS_DBINDEX, JedisPoolConfig.DEFAULT_REDIS_DBINDEX));


						// The field is assigned only after all parsing succeeded, so a bad
						// property leaves it null and the next call retries.
						jedisPool = new JedisPool(config, ip, port, timeout, password, dbindex);
						ResourceUtils.addToShutDownHook(jedisPool);
					} catch (Throwable e) {
						// Failures are logged and thrown, and the next call tries again. configFile
						// only matters until a pool is built.
						LOGGER.error(e.toString(), e);
						throw new DistributedCacheException("Redis init error ! configFile=" + configFile, e);
					}
				}
			}
		}
		return jedisPool;
	}

}

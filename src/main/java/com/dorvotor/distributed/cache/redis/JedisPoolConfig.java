/*
 * Pool settings class: its constants name the configuration properties for a Redis connection and
 * give their defaults as strings, while the constructor turns on checking of idle connections.
 */
package com.dorvotor.distributed.cache.redis;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

public class JedisPoolConfig extends GenericObjectPoolConfig {

    /**
     * Each property key is followed by its DEFAULT_ value, kept as a string; for example
     * DEFAULT_TIME_OUT "3000" is three seconds.
     */
    public static final String REDIS_SERVER = "redis.server";
    public static final String REDIS_DBINDEX = "redis.dbindex";
    public static final String DEFAULT_REDIS_DBINDEX = "0";//默认使用0号库
    public static final String REDIS_TIME_OUT = "redis.timeout";
    public static final String DEFAULT_TIME_OUT = "3000";//默认最大超时,毫秒单位
    public static final String REDIS_PASSWORD = "redis.password";
    public static final String REDIS_POOL_MAX_ACTIVE = "redis.pool.maxActive";
    public static final String DEFAULT_MAX_ACTIVE = "200";//默认最大活跃Jedis实例数目,建议设置为cpu的核数两倍
    public static final String REDIS_POOL_MAX_IDLE = "redis.pool.maxIdle";
    public static final String DEFAULT_MAX_IDLE = "20";//默认最大空闲Jedis实例数目,根据对象池中jedis对象借用和归还统计,尽量设置为小一点的值
    public static final String REDIS_POOL_MIN_IDLE = "redis.pool.minIdle";
    public static final String DEFAULT_MIN_IDLE = "5";//默认最小空闲Jedis实例数目,防止耗尽,尽量设置为小一点的值
    public static final String REDIS_POOL_MAX_WAIT = "redis.pool.maxWait";
    public static final String DEFAULT_MAX_WAIT = "3000";//默认获取Jedis连接的最大等待时间(毫秒单位),建议设置为比超时稍大点
    public static final String REDIS_POOL_TEST_ON_BORROW = "redis.pool.testOnBorrow";
    public static final String DEFAULT_TEST_ON_BORROW = "true";//在借用一个Jedis实例时，是否提前进行validate操作；如果为true，则得到的jedis实例均是可用的
    public static final String REDIS_POOL_TEST_ON_RETURN = "redis.pool.testOnReturn";
    public static final String DEFAULT_TEST_ON_RETURN = "true";//在归还一个Jedis实例时，是否检查连接可用性（ping()）

    /**
     * An evictor runs every 30 seconds, tests idle connections, and evicts any connection idle for
     * over 60 seconds; numTestsPerEvictionRun -1 makes commons-pool examine every idle object on
     * each run.
     */
    public JedisPoolConfig() {
        setTestWhileIdle(true);
        setMinEvictableIdleTimeMillis(60000);
        setTimeBetweenEvictionRunsMillis(30000);
        setNumTestsPerEvictionRun(-1);
    }
}

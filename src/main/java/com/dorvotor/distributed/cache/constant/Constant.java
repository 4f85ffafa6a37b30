/*
 * Groups the string and number constants shared by the lock, cache and configuration code: bean
 * names looked up in Spring XML files, default file locations, and the pieces used to build
 * sequence formats.
 */
package com.dorvotor.distributed.cache.constant;

public interface Constant {
	public interface Lock {
		String DEFAULT_SPRING_LOCATION = "/lock-spring-config.xml";
		String CURATOR_FRAMEWORK = "curatorFramework";
		String LOCK_BASE_PATH = "/oms-lock/";
		String LOCK_SUFFIX = "_lock";
	}

	public interface Cache {
		String DEFAULT_CACHE = "oms-cache";
		String IGNITE_CONFIGURATION = "igniteConfiguration";
		String CACHE_CONFIGURATION = "cacheConfiguration";
		String COLLECTION_CONFIGURATION = "collectionConfiguration";
		String FIRST_CACHE = "firstCache";
		// 默认流水号长度
		int DEFAULT_SEQUENCE_DIGIT = 6;
		// 流水号初始值
		int SEQUENCE_INITIAL_VALUE = 0;

		/**
		 * Joined around a digit count, e.g. 6 gives the pattern %06d, which zero-pads a sequence
		 * to six digits.
		 */
		String NUMBER_FORMAT_PREFIX = "%0";
		String NUMBER_FORMAT_SUFFIX = "d";
		String SEPARATOR_COLON = ":";

	}

	public interface ConfigFile {
		String DEFAULT_CONFIG = "/ignite-config.xml";
		String DEFAULT_SPRING_LOCATION = "/cache-spring-config.xml";
		String SERVER_TYPE = "serverType";
		String CONFIG_FILE = "configFile";
	}

}

/*
 * Names the four cache backends and maps a configured string such as "redis-cluster" to its
 * constant, so a properties value can select which cache implementation gets built.
 */
package com.dorvotor.distributed.cache.constant;

/**
 * cache server 类型
 * 
 */
public enum CacheServerType {
	IGNITE("ignite"), REDIS_SINGLE("redis-single"), REDIS_CLUSTER("redis-cluster"), LOCAL("local");

	private String serverType;

	CacheServerType(String serverType) {
		this.serverType = serverType;
	}

	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	/**
	 * Matching ignores case; a null or unknown name yields null.
	 */
	public static CacheServerType getServerType(String serverType) {
		if (null == serverType)
			return null;
		for (CacheServerType paramType : CacheServerType.values()) {
			if (paramType.getServerType().equalsIgnoreCase(serverType)) {
				return paramType;
			}
		}
		return null;
	}

}

package com.dorvotor.distributed.cache.utils;

public class StringUtils {

	/**
	 * null, "" and white space only are blank.
	 */
	public static boolean isBlank(String str) {
		return null == str || str.trim().isEmpty();
	}

	public static boolean isString(Object obj) {
		return obj instanceof String;
	}

	/**
	 * 拼接字符串, e.g. join("users", ":", "a") gives "users:a".
	 */
	public static String join(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}
}

/*
 * Registers a JVM shutdown hook thread that closes the given Closeable when the JVM exits; an
 * IOException from close is logged, not rethrown.
 */
package com.dorvotor.distributed.cache.utils;

import java.io.Closeable;
import java.io.IOException;

import org.apache.log4j.Logger;

public class ResourceUtils {
	private static final Logger LOGGER = Logger.getLogger(ResourceUtils.class);

	/**
	 * 保证JVM退出时关闭资源
	 */
	public static void addToShutDownHook(final Closeable resource) {
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				try {
					resource.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
		});
	}
}

package com.dorvotor.distributed.cache.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Spring XML配置文件中的bean获取工具类
 */
public class SpringUtils {
	/**
	 * One context per classpath file, kept for the life of the JVM, so singleton beans are made
	 * once.
	 */
	private static final Map<String, ApplicationContext> CONTEXTS = new ConcurrentHashMap<String, ApplicationContext>();

	/**
	 * Returns the bean named beanName from the Spring XML file configLocation on the classpath,
	 * e.g. "/ignite-config.xml". A missing bean throws NoSuchBeanDefinitionException.
	 */
	public static <T> T getBean(String configLocation, String beanName, Class<T> type) {
		ApplicationContext context = CONTEXTS.get(configLocation);
		if (null == context) {
			synchronized (CONTEXTS) {
				context = CONTEXTS.get(configLocation);
				if (null == context) {
					context = new ClassPathXmlApplicationContext(configLocation);
					CONTEXTS.put(configLocation, context);
				}
			}
		}
		return context.getBean(beanName, type);
	}
}

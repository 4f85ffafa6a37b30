/*
 * Produces serial numbers of the form prefix + formatted date + zero-padded counter, with the
 * counter held in a cluster-wide Ignite atomic long so separate nodes never hand out the same
 * value for one counter name. The counter name is the prefix plus the first six characters of the
 * formatted date, so a new counter starting from zero begins whenever those characters change.
 * Loading the class connects to Ignite through the default config and starts a daemon thread that,
 * about once a day, closes the counters of the three preceding days for every prefix seen so far.
 */
package com.dorvotor.distributed.cache.core;

import com.dorvotor.distributed.cache.constant.Constant;
import com.dorvotor.distributed.cache.ignite.IgniteSingleton;
import com.dorvotor.distributed.cache.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteAtomicLong;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 利用Ignite的IgniteAtomicLong实现的流水号生成器
 * 
 */
public class AtomicSequenceGenerator {
	private static final Logger LOGGER = LoggerFactory.getLogger(AtomicSequenceGenerator.class);
	private static final Ignite IGNITE;
	private static final Set<String> PREFIX_SET;

	static {
		IGNITE = IgniteSingleton.getInstance(Constant.ConfigFile.DEFAULT_CONFIG);
		PREFIX_SET = ConcurrentHashMap.newKeySet();
		Thread t = new Thread(new Daemon());
		t.setDaemon(true);
		t.start();
	}

	/**
	 * 生成指定前缀的流水号
	 * 
	 * @param prefix
	 *            流水号前缀
	 * @return
	 */
	public static String generateSequenceStr(String prefix) {
		// 记录前缀,供后台线程清理过期的IgniteAtomicLong
		PREFIX_SET.add(prefix);
		return generateSequenceStr(prefix, Constant.Cache.DEFAULT_SEQUENCE_DIGIT);
	}

	/**
	 * 生成指定前缀,指定位数的流水号
	 * 
	 * @param prefix
	 *            流水号前缀
	 * @param digit
	 *            流水号位数
	 * @return
	 */
	private static String generateSequenceStr(String prefix, int digit) {
		String date = DateUtils.formatDate(new Date());
		String name = prefix + date.substring(0, 6);
		// The create flag true lets the first caller for a name create the counter at the initial
		// value 0, so its first increment yields 1.
		IgniteAtomicLong atomicLong = IGNITE.atomicLong(name, Constant.Cache.SEQUENCE_INITIAL_VALUE, true);
		long sequence = atomicLong.incrementAndGet();
		return prefix + date + AtomicSequenceGenerator.numberFormat(digit, sequence);
	}

	private static String numberFormat(int digit, long number) {
		// Digits beyond the width are not cut: a sequence of 1234567 with width 6 prints all seven
		// digits.
		return String.format(Constant.Cache.NUMBER_FORMAT_PREFIX + digit + Constant.Cache.NUMBER_FORMAT_SUFFIX,
				number);
	}

	private static class Daemon implements Runnable {
		private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

		@Override
		public void run() {
			long duration = 0;
			while (true) {
				try {
					// Subtracting the last run's duration keeps the start of each run about one
					// day after the previous one.
					Thread.sleep(ONE_DAY_MILLIS - duration);
					long start = System.currentTimeMillis();
					for (String prefix : PREFIX_SET) {
						for (int i = -3; i <= -1; i++) {
							Calendar c = Calendar.getInstance();
							c.add(Calendar.DATE, i);
							String date = DateUtils.formatDate(new Date(c.getTimeInMillis()));
							close(prefix + date.substring(0, 6));
							Thread.sleep(100);
						}
					}
					long end = System.currentTimeMillis();
					duration = end - start;
					LOGGER.info("Clean IgniteAtomicLong successfully, prefixes={}, duration={}ms", PREFIX_SET,
							duration);
				} catch (Throwable ex) {
					LOGGER.warn("Clean IgniteAtomicLong error.", ex);
				}
			}
		}

		private void close(String name) {
			try {
				IgniteAtomicLong atomicLong = IGNITE.atomicLong(name, 0, false);
				if (atomicLong != null) {
					atomicLong.close();
					LOGGER.info("Clean IgniteAtomicLong [{}] successfully.", name);
				}
			} catch (Exception ex) {
				LOGGER.warn("Clean IgniteAtomicLong error. atomicLongName={}", name, ex);
			}
		}
	}
}

/*
 * Converts between Date and ten-character "yyMMddHHmm" strings (two-digit year, month, day, hour,
 * minute). Each thread keeps its own SimpleDateFormat, because SimpleDateFormat instances are not
 * thread-safe.
 */
package com.dorvotor.distributed.cache.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**yyMMddHHmm  YYMMDDHHII*/
	private static final String DATE_FORMAT_YY_MM_DD_HH_MM = "yyMMddHHmm";
	/**
	 * Filled lazily per thread on first use and kept for that thread's lifetime.
	 */
	private static final ThreadLocal<DateFormat> DATE_FORMAT_LOCAL = new ThreadLocal<DateFormat>();

	private static DateFormat getDateFormat(){
		DateFormat df = DATE_FORMAT_LOCAL.get();
		if(df == null){
			df = new SimpleDateFormat(DATE_FORMAT_YY_MM_DD_HH_MM);
			DATE_FORMAT_LOCAL.set(df);
		}

		return df;
	}

	/**
	 * 字符串转换为Date
	 * @param dateStr
	 * @return
	 * @throws ParseException
	 */
	public static Date parseDate(String dateStr) throws ParseException{
		// Throws ParseException when the start of dateStr does not match the pattern.
		return getDateFormat().parse(dateStr);
	}

	/**
	 * date转换为字符串
	 * @param date
	 * @return
	 */
	public static String formatDate(Date date){
		return getDateFormat().format(date);
	}

}

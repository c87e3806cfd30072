/*
 * Converts between millisecond or second timestamps and date strings; a new formatter is built on
 * each call, in the default time zone, with the default locale unless Locale.ENGLISH is given, and
 * the year-month and month-day labels switch on LanguageUtil.isChinese.
 */
package com.calladex.nice.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。long 参数都是毫秒，日期字符串默认 yyyy-MM-dd。
 */
public class DateUtils {

	private static final String DAY = "yyyy-MM-dd";

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String format(long millis, String pattern) {
		return format(new Date(millis), pattern);
	}

	public static String getCurrentDate(String pattern) {
		return format(new Date(), pattern);
	}

	/** 毫秒转 yyyy-MM-dd */
	public static String getDate(long millis) {
		return format(millis, DAY);
	}

	/**
	 * 规整成 yyyy-MM-dd；全是数字时按秒时间戳处理。不能解析时原样返回。
	 */
	public static String getDate(String date) {
		// A string of digits only is read as seconds and multiplied by 1000.
		if (date != null && date.matches("\\d+")) {
			return format(Long.parseLong(date) * 1000, DAY);
		}
		try {
			// Parsing then re-formatting pads a single-digit month or day; null input falls
			// through to the catch and is returned as null.
			return format(new SimpleDateFormat(DAY).parse(date), DAY);
		} catch (Exception e) {
			return date;
		}
	}

	/** 毫秒转 yyyy-MM-dd（中国习惯的日期） */
	public static String getCNDate(long millis) {
		return format(millis, DAY);
	}

	/** 秒时间戳字符串转英文日期，如 Jan 05, 2024 */
	public static String getENDate(String seconds) {
		if (TextUtils.isEmpty(seconds)) {
			return "";
		}
		// A value that is not a whole number throws NumberFormatException here.
		return new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(new Date(Long.parseLong(seconds) * 1000));
	}

	/** yyyy-MM-dd 转毫秒，不能解析时为 0 */
	public static long getStringToDate(String date) {
		return dateToLong(date, DAY);
	}

	/** 按格式把日期转成毫秒，不能解析时为 0 */
	public static long dateToLong(String date, String pattern) {
		try {
			// Both a parse failure and null input end in the catch.
			return new SimpleDateFormat(pattern).parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 从 first 到 second 的天数，两头都算（同一天为 1，second 减 first 再加 1），不能解析时为 0。
	 */
	public static int differentDays(String first, String second) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DAY);
			Calendar c1 = Calendar.getInstance();
			c1.setTime(sdf.parse(first));
			Calendar c2 = Calendar.getInstance();
			c2.setTime(sdf.parse(second));
			// 用 UTC 偏移消除夏令时的影响
			long d1 = (c1.getTimeInMillis() + c1.get(Calendar.ZONE_OFFSET) + c1.get(Calendar.DST_OFFSET)) / 86400000L;
			long d2 = (c2.getTimeInMillis() + c2.get(Calendar.ZONE_OFFSET) + c2.get(Calendar.DST_OFFSET)) / 86400000L;
			return (int) (d2 - d1) + 1;
		} catch (ParseException e) {
			return 0;
		}
	}

	/** yyyy-MM-dd 是星期几：0 是周日，6 是周六 */
	public static int getDayOfWeek(String date) {
		Calendar c = Calendar.getInstance();
		// Unparsable input gives 0 ms, so the weekday of the epoch in the local zone is returned.
		c.setTimeInMillis(getStringToDate(date));
		// Calendar numbers Sunday as 1, hence the minus one.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/** yyyy-MM-dd 转年月，如 2024年01月 / Jan 2024 */
	public static String getDateFromCnWithoutDay(String date) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(getStringToDate(date));
		// Calendar.MONTH starts at 0.
		return getDateFromCnWithoutDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}

	/** 年和月（从 1 开始）转年月 */
	public static String getDateFromCnWithoutDay(int year, int month) {
		if (LanguageUtil.isChinese()) {
			return year + "年" + (month < 10 ? "0" : "") + month + "月";
		}
		Calendar c = Calendar.getInstance();
		// clear drops the current time fields, so only year, month and day 1 are set.
		c.clear();
		c.set(year, month - 1, 1);
		return new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(c.getTime());
	}

	/** 月（从 1 开始）和日，如 1月5日 / 01/05 */
	public static String getMonthAndDay(int month, int day) {
		if (LanguageUtil.isChinese()) {
			return month + "月" + day + "日";
		}
		// Both parts are zero-padded, so 3 and 7 give "03/07".
		return (month < 10 ? "0" : "") + month + "/" + (day < 10 ? "0" : "") + day;
	}

	/** 秒时间戳转 MM-dd HH:mm */
	public static String getMonthAndDayWithTime(long seconds) {
		// Seconds are turned into milliseconds first.
		return format(seconds * 1000, "MM-dd HH:mm");
	}
}

/*
 * Formats and parses second-based timestamps with a new SimpleDateFormat per call, in the default
 * time zone and locale; startOfDay supplies local midnight for the today comparisons, and
 * getCtimeBydatehhmm builds seconds from calendar fields.
 */
package com.calladex.nice.utils;

import com.calladex.nice.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具。除特别说明外，时间戳都以秒为单位。
 */
public class TimeHelper {

	private static String format(long seconds, String pattern) {
		// Seconds become milliseconds before the Date is built.
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	/** 当天零点（毫秒） */
	private static long startOfDay(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		// HOUR_OF_DAY is the 24-hour field, so afternoon times also reset to midnight.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * 0 是今天，1 是今天以后的某天，-1 是今天以前的某天。
	 */
	public static int isBeforeToday(long seconds) {
		// Both sides are reduced to local midnight, so any time today gives 0 whatever the hour.
		long day = startOfDay(seconds * 1000);
		long today = startOfDay(System.currentTimeMillis());
		if (day == today) {
			return 0;
		}
		return day > today ? 1 : -1;
	}

	/**
	 * yyyy-MM-dd 的日期是否在今天之前；不能解析时为 false。
	 */
	public static boolean isBeforeToday(String date) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			// The parsed date is local midnight, so today's own date is not before today and gives
			// false.
			return d.getTime() < startOfDay(System.currentTimeMillis());
		} catch (Exception e) {
			// Null or unparsable input ends here.
			return false;
		}
	}

	/** yyyy-MM-dd */
	public static String getStandardTimeWithYeay(long seconds) {
		return format(seconds, "yyyy-MM-dd");
	}

	/** yyyy/MM/dd */
	public static String getStandardTimeWithYeay2(long seconds) {
		return format(seconds, "yyyy/MM/dd");
	}

	/** yyyy.MM.dd */
	public static String getStandardTimeWithYeaybyPoint(long seconds) {
		return format(seconds, "yyyy.MM.dd");
	}

	/** HH:mm */
	public static String getStandardTimeWithHour(long seconds) {
		return format(seconds, "HH:mm");
	}

	/** hh:mm 加上午/下午 */
	public static String getStandardTimeWithHour12(long seconds) {
		// The AM/PM marker comes from the default locale.
		return format(seconds, "hh:mm a");
	}

	/** 只有小时 HH */
	public static String getStandardTimeOnlyHour(long seconds) {
		return format(seconds, "HH");
	}

	/** 只有分钟 mm */
	public static String getStandardTimeOnlyMM(long seconds) {
		return format(seconds, "mm");
	}

	/** yyyy-MM-dd HH:mm */
	public static String getStandardTimeWithDate(long seconds) {
		return format(seconds, "yyyy-MM-dd HH:mm");
	}

	/** yyyy-MM-dd */
	public static String getStandardTimeWithDate2(long seconds) {
		return format(seconds, "yyyy-MM-dd");
	}

	/** MM-dd */
	public static String getStandardTimeWithDay(long seconds) {
		return format(seconds, "MM-dd");
	}

	/** MM.dd */
	public static String getDateWithTime(long seconds) {
		return format(seconds, "MM.dd");
	}

	/** MM/dd，用于图表横轴 */
	public static String getDateWithTime2(long seconds) {
		return format(seconds, "MM/dd");
	}

	/** 秒字符串转 yyyy.MM.dd HH:mm */
	public static String getTimeHourAndMulite2(String seconds) {
		// Non-numeric input throws NumberFormatException.
		return format(Long.parseLong(seconds), "yyyy.MM.dd HH:mm");
	}

	/**
	 * 时长（秒）转 mm:ss，分钟可以超过 59。
	 */
	public static String getStandardTimeWithSen(long seconds) {
		// Minutes are not wrapped into hours: 3725 gives 62:05.
		long min = seconds / 60;
		long sec = seconds % 60;
		return (min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec;
	}

	/** 按格式取当前时间 */
	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * "yyyy-MM-dd HH:mm" 或 "HH:mm" 转秒。
	 */
	public static int getTimeInt(String time) throws ParseException {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
		} catch (ParseException e) {
			// The full pattern is tried first; a bare time then parses as that time on the epoch's
			// local date, so the result depends on the time zone, and a second failure propagates
			// to the caller.
			date = new SimpleDateFormat("HH:mm").parse(time);
		}
		return (int) (date.getTime() / 1000);
	}

	/** 星期几，跟随应用语言 */
	public static String getWeekOfDate(Date date) {
		int[] days = { R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
				R.string.thursday, R.string.friday, R.string.saturday };
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes days.
		return StringUtil.getStringByResId(days[c.get(Calendar.DAY_OF_WEEK) - 1]);
	}

	/**
	 * 年月日时（月份从 1 开始）转秒。
	 */
	public static long getCtimeBydate(int year, int month, int day, int hour) {
		return getCtimeBydatehhmm(year, month, day, hour, 0, 0);
	}

	/**
	 * 年月日时分秒（月份从 1 开始）转秒。
	 */
	public static long getCtimeBydatehhmm(int year, int month, int day, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		// clear zeroes milliseconds and every unset field, so the result covers exactly the given
		// fields in whole seconds.
		c.clear();
		// Calendar months start at 0, hence month - 1; out-of-range values roll over, so month 13
		// becomes January of the next year.
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTimeInMillis() / 1000;
	}
}

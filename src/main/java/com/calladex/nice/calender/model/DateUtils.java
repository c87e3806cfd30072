package com.calladex.nice.calender.model;

import java.util.Calendar;

/**
 * Month arithmetic for the calendar views. Months are 1-12.
 */
public class DateUtils {

	/**
	 * Days in the month, e.g. (2016, 2) gives 29.
	 */
	public static int getMonthDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The week day of the month's first day as Calendar.DAY_OF_WEEK: 1 = Sunday ... 7 = Saturday.
	 */
	public static int getFirstDayWeek(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}
}

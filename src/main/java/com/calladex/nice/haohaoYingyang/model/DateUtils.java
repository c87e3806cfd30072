package com.calladex.nice.haohaoYingyang.model;

import java.util.Calendar;

/**
 * Date helpers of the nutrition calendar.
 */
public class DateUtils {

    /**
     * Number of days of a month. month is 0-based as in Calendar, e.g. (2024, 1) gives 29.
     */
    public static int getMonthDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}

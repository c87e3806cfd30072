package com.calladex.nice.haohaoYingyang.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calladex.nice.calender.view.MonthDateView;

/**
 * The nutrition record calendar: MonthDateView's month grid, marking the days that have meal
 * records (setDaysHasThingList). This screen counts months from 0 (January = 0) in the getters and
 * setters, and its day tags are year-month(0-based)-day with no padding, e.g. "2023-2-5" for
 * 2023-03-05.
 */
public class YingYangCalendarView extends MonthDateView {

	public YingYangCalendarView(Context context) {
		super(context);
	}

	public YingYangCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YingYangCalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setmSelYear(int year) {
		setSelectYearMonth(year, getmSelMonth() + 1, getmSelDay());
		invalidate();
	}

	/**
	 * month is 0-based.
	 */
	public void setmSelMonth(int month) {
		setSelectYearMonth(getmSelYear(), month + 1, getmSelDay());
		invalidate();
	}

	public void setmSelDay(int day) {
		setSelectYearMonth(getmSelYear(), getmSelMonth() + 1, day);
		invalidate();
	}
}

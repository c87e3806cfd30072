/*
 * Validates dates picked on user-info screens (birthday, last period, due date, and a last period
 * used to calculate a due date) by counting whole days from the date to now in seconds. Each check
 * rejects an out-of-range date with a toast on the stored activity and returns true only when the
 * date is accepted. A null date returns false with no toast. One instance is shared, and every
 * check resets the isFalse field first, so checks must not run concurrently.
 */
package com.calladex.nice.userInfo;

import android.app.Activity;
import android.util.Log;

import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;

import java.util.Date;

/**
 * 判断时间是否正确
 * 
 *
 */
public class SelectIsRight {
	private Activity activity;
	/**
	 * Scratch result of the latest check, where true means rejected; each check returns its
	 * negation.
	 */
	private boolean isFalse;
	private static SelectIsRight instance = null;

	private SelectIsRight(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns one shared instance; the activity from the latest call is kept, so toasts go to
	 * the screen that asked for the instance most recently.
	 */
	public static SelectIsRight getInstance(Activity activity) {
		if (instance == null) {
			synchronized (SelectIsRight.class) {
				if (instance == null) {
					instance = new SelectIsRight(activity);
				}
			}
		}
		instance.activity = activity;
		return instance;
	}

	/**
	 * 判断生日是否正确
	 * 
	 * @param date
	 * @return
	 */
	public boolean isRightBirthday(Date date) {
		isFalse = true;
		if (date != null) {
			// Division truncates toward zero, so a date 12 hours ahead gives -43200 / 86400 = 0,
			// the same as a date 12 hours ago; only dates at least a full day ahead reach the day
			// < 0 branch.
			long day = (System.currentTimeMillis() / 1000 - date.getTime() / 1000) / (3600 * 24);
			Log.d("SelectIsRight", "modDay=" + date.getTime() / 1000 + "calendar=" + System.currentTimeMillis() / 1000 + "day="
					+ day);
			if (day < 0) {
				ToastUtil.show(activity, "Please choose an earlier date");
			} else {
				isFalse = false;
				// Because day 0 also covers times up to a day ahead, a zero result is rejected
				// when TimeHelper.isBeforeToday returns 1 for the date's seconds.
				if (day == 0 && 1 == TimeHelper.isBeforeToday(date.getTime() / 1000)) {
					isFalse = true;
					ToastUtil.show(activity, "Please choose an earlier date");
				}
			}
		}
		return !isFalse;
	}

	/**
	 * 判断日经期是否正确
	 * 
	 * @param date
	 * @return
	 */
	public boolean isRightLastPeriod(Date date) {
		isFalse = true;
		if (date != null) {
			long day = (System.currentTimeMillis() / 1000 - date.getTime() / 1000) / (3600 * 24);
			Log.d("SelectIsRight", "modDay=" + date.getTime() / 1000 + "calendar=" + System.currentTimeMillis() / 1000 + "day="
					+ day);
			if (day < 0) {
				ToastUtil.show(activity, "Please choose an earlier date");
			} else if (day > 65) {
				ToastUtil.show(activity, "More than 65 days from last period, please check again");
			} else {
				isFalse = false;
				if (day == 0 && 1 == TimeHelper.isBeforeToday(date.getTime() / 1000)) {
					isFalse = true;
					ToastUtil.show(activity, "Please choose an earlier date");
				}
			}
		}
		return !isFalse;
	}

	/**
	 * 判断预产期是否正确
	 * 
	 * @param date
	 * @return
	 */
	public boolean isRightDueDate(Date date) {
		isFalse = true;
		if (date != null) {
			long day = (System.currentTimeMillis() / 1000 - date.getTime() / 1000) / (3600 * 24);
			Log.d("SelectIsRight", "modDay=" + date.getTime() / 1000 + "calendar=" + System.currentTimeMillis() / 1000 + "day="
					+ day);
			// Due dates lie ahead, so day is negative for them and the accepted range runs from
			// 281 days ahead up to today; a date 300 days ahead gives -300 and is refused.
			if (day < -281) {
				ToastUtil.show(activity, "Are you pregnant? Please check due date");
			} else if (day > 0) {
				ToastUtil.show(activity, "Is your baby born? Please check due date~");
			} else {
				isFalse = false;
			}
		}
		return !isFalse;
	}

	/**
	 * 判断手动计算预产期是否正确
	 * 
	 * @param date
	 * @return
	 */
	public boolean isRightCalculateDate(Date date) {
		isFalse = true;
		if (date != null) {
			long day = (System.currentTimeMillis() / 1000 - date.getTime() / 1000) / (3600 * 24);
			Log.d("SelectIsRight", "modDay=" + date.getTime() / 1000 + "calendar=" + System.currentTimeMillis() / 1000 + "day="
					+ day);
			if (day < 0) {
				ToastUtil.show(activity, "Please choose an earlier date");
			} else if (day > 280) {
				ToastUtil.show(activity, "Is your baby born? Please check due date");
			} else {
				isFalse = false;
				if (day == 0 && 1 == TimeHelper.isBeforeToday(date.getTime() / 1000)) {
					isFalse = true;
					ToastUtil.show(activity, "Please choose an earlier date");
				}
			}
		}
		return !isFalse;
	}
}

/*
 * Opens pickers for user-info fields and routes each choice either into a TextView or straight to
 * the server through UserInfoRequest.requestModify. Date dialogs parse their pick into
 * selectedDate, which getDate formats afterwards. mYear, mMonth and mDay start at today, and only
 * a calculate-mode pick in setLastPeriod replaces them. calculateDueDate reads those three fields,
 * so it should run after that pick, or it counts from today. The shared calendar field is reset or
 * moved between each range call on a dialog.
 */
package com.calladex.nice.userInfo;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.activate.SelectHeightView;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.utils.UnitUtil;
import com.calladex.nice.view.datePicker.DatePickerDialog;
import com.calladex.nice.view.pop.CyclePickerPop;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserInfoCustomView {

	private Activity context;
	private Calendar calendar;
	private String userBirthday;
	/**
	 * Holds the last date parsed by any date dialog; a failed parse leaves the previous value in
	 * place.
	 */
	private Date selectedDate;

	public UserInfoCustomView(Activity context) {
		this.context = context;
		resetDate();
	}

	/**
	 * 初始化默认的起始时间
	 */
	private void resetDate() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/** 返回选择的日期 **/
	public String getDate() {
		if (selectedDate != null) {
			return DateUtils.format(selectedDate, "yyyy-MM-dd");
		}
		// Returns an empty string when no date has been picked since this object was made.
		return "";
	}

	/**
	 * 设置日经期
	 * 
	 * @param parent
	 * @param isCalculate
	 *            是否是为了计算预产期而设置此日经期
	 */
	public void setLastPeriod(final TextView parent, final boolean isCalculate) {
		// Clears any earlier calculate-mode pick, so calculateDueDate falls back to today until a
		// new date is chosen.
		resetDate();
		DatePickerDialog dlg = new DatePickerDialog(context, new DatePickerDialog.OnDatePickedListener() {

			@Override
			public void onDatePicked(int year, int month, int day) {
				// Pads month and day to two digits, so month 3 and day 7 become -03-07, matching
				// the yyyy-MM-dd pattern parsed below.
				String dateStr = year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					selectedDate = sdf.parse(dateStr);
				} catch (Exception e) {
					ToastUtil.show(context, R.string.error);
					e.printStackTrace();
				}
				if (!isCalculate) {
					parent.setText(DateUtils.getDate(dateStr));
				} else {
					// Only a calculate-mode pick feeds the base date that calculateDueDate counts
					// from.
					mYear = year;
					mMonth = month;
					mDay = day;
					parent.setText(DateUtils.getDate(dateStr));
				}
			}
		});

		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		dlg.setMaxPickRange(calendar);// 设置最大范围，当前时间
		if (isCalculate) {
			// 手动算预产期的 日经期没有9个月前
			calendar.add(Calendar.MONTH, -9);
		} else {
			calendar.add(Calendar.MONTH, -3);
		}
		dlg.setMinPickRange(calendar);// 3个月前（计算预产期时9个月前）
		dlg.create().show(parent);
	}

	/**
	 * 设置生理周期
	 * 
	 * @param parent
	 * @param realMin
	 *            范围最小值
	 * @param realMax
	 *            范围最大值
	 * @param defaultValue
	 *            默认值
	 */
	public void setMenstrualCycle(final TextView parent, int realMin, int realMax, int defaultValue) {
		CyclePickerPop pop = new CyclePickerPop(context, new CyclePickerPop.CyclePickerListener() {
			@Override
			public void onPicked(String value) {
				parent.setText(value);
			}
		});
		pop.setValueRange(realMin, realMax);
		// The default is the integer mean of realMin and defaultValue, so realMin 21 with
		// defaultValue 35 gives 28.
		pop.setDefaultValue((realMin + defaultValue) / 2);
		pop.create().showPop(parent);
	}

	/**
	 * 设置时间
	 * 
	 * @param parent
	 */
	public void setDueDate(final TextView parent) {
		calendar = Calendar.getInstance();
		Date now = new Date(System.currentTimeMillis());

		calendar.setTime(now);
		// The default selection is 280 days from now; since 40 weeks is also 280 days, the default
		// lands on the maximum set below.
		calendar.add(Calendar.DAY_OF_YEAR, 280);

		DatePickerDialog dlg = new DatePickerDialog(context, new DatePickerDialog.OnDatePickedListener() {

			@Override
			public void onDatePicked(int year, int month, int day) {

				String dateStr = year + "-" + (month >= 10 ? month : "0" + month) + "-"
						+ (day >= 10 ? day : "0" + day);
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					selectedDate = sdf.parse(dateStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				parent.setText(DateUtils.getDate(dateStr));
			}
		});

		dlg.setDefaultValue(calendar);

		// Resets to now after the default was taken, so the minimum is today rather than 280 days
		// ahead.
		calendar.setTime(now);
		dlg.setMinPickRange(calendar);

		calendar.add(Calendar.WEEK_OF_YEAR, 40);
		dlg.setMaxPickRange(calendar);
		dlg.create().show(parent);
	}

	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * 计算预产期
	 * 
	 * @param parent
	 * @return
	 */
	public String calculateDueDate(final TextView parent) {
		Calendar c = Calendar.getInstance();
		// mMonth holds 1 to 12, as set in resetDate and the picker callback, so it is turned back
		// into Calendar's zero-based month.
		c.set(mYear, mMonth - 1, mDay);
		// Adding by DAY_OF_YEAR rolls over month and year ends. The result is padded like the
		// picker output, then both shown in parent and returned.
		c.add(Calendar.DAY_OF_YEAR, 280);
		// The base is left as it is, so a second call without a new pick gives the same date.
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		String dateStr = year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
		parent.setText(DateUtils.getDate(dateStr));
		return dateStr;
	}

	/**
	 * 我的身高
	 * 
	 * @param activity
	 * @param parent
	 */
	public void setHeight(final Activity activity, View parent) {
		CyclePickerPop pop = new CyclePickerPop(activity, new CyclePickerPop.CyclePickerListener() {
			@Override
			public void onPicked(String value) {
				// Each pick is sent straight to the server, and nothing is written into parent.
				UserInfoRequest.requestModify(activity, "setheight", "height", value);
			}
		});
		pop.setValueRange(60, 260);
		pop.setDefaultValue(160);
		pop.setUnit("cm");
		pop.create().showPop(parent);
	}

	/**
	 * 我的体重
	 * 
	 * @param activity
	 * @param parent
	 */
	public void setWeight(final Activity activity, View parent, String weightStage) {

		final String callback = weightStage;
		CyclePickerPop pop = new CyclePickerPop(activity, new CyclePickerPop.CyclePickerListener() {
			@Override
			public void onPicked(String value) {
				// weightStage is sent as the field key of the modify request.
				UserInfoRequest.requestModify(activity, "modify", callback, value);
			}
		});
		pop.setValueRange(30, 100);
		pop.setDefaultValue(60);
		pop.setUnit("kg");
		pop.create().showPop(parent);
	}

	/**
	 * 体重英制单位设置
	 */
	public void setWeightTwo(final Activity activity, View parent, int feet, int inch, String weightStage) {
		final String callback = weightStage;
		// The feet range and default come from UnitUtil.getCurrentValue on 30, 150 and 50. A
		// negative feet value falls back to the converted 50, and a negative inch value falls back
		// to 0.
		new SelectHeightView(context, new SelectHeightView.OnPickListener() {
			@Override
			public void onPick(String value, String unit) {
				// A pick missing either part sends nothing; otherwise the two parts are joined
				// with a dot and passed through UnitUtil.formatKg before sending.
				if (value != null && unit != null) {
					UserInfoRequest.requestModify(activity, "modify", callback,
							UnitUtil.formatKg(value + "." + unit));
				}
			}
		}).setFtRange((int) UnitUtil.getCurrentValue(30.0), (int) UnitUtil.getCurrentValue(150.0) - 1)
				.setDefault(feet < 0 ? (int) UnitUtil.getCurrentValue(50.0) : feet, inch < 0 ? 0 : inch)
				.setUnit(UnitUtil.getUnitStr()).create().showPop(parent);
	}

	/**
	 * 我的生日
	 * 
	 * @param activity
	 * @param parent
	 * @param year
	 * @param month
	 * @param day
	 */
	public void setBirthday(final Activity activity, View parent, int year, int month, int day) {
		calendar = Calendar.getInstance();
		Date now = new Date(System.currentTimeMillis());

		calendar.setTime(now);

		DatePickerDialog dlg = new DatePickerDialog(context, new DatePickerDialog.OnDatePickedListener() {

			@Override
			public void onDatePicked(int year, int month, int day) {
				String dateStr = year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					selectedDate = sdf.parse(dateStr);
				} catch (Exception e) {
					ToastUtil.show(context, R.string.error);
					e.printStackTrace();
				}
				// The formatted string is sent as the birthday value, and the dialog does not
				// update parent.
				userBirthday = dateStr;
				if (userBirthday.length() > 0) {
					UserInfoRequest.requestModify(activity, "setbirthday", "birthday", userBirthday);
				} else {
					ToastUtil.show(context, R.string.error);
				}
			}
		});
		// Any -1 part means there is no stored birthday, so the default becomes 25 years before
		// now.
		if (year != -1 && month != -1 && day != -1) {
			dlg.setDefaultValue(year, month, day);
		} else {
			calendar.add(Calendar.YEAR, -25);
			dlg.setDefaultValue(calendar);
		}
		// Resets to now because the no-birthday branch moved the calendar back 25 years; the range
		// then runs from 100 years before now up to now.
		calendar.setTime(now);
		dlg.setMaxPickRange(calendar);// 设置最大范围，当前时间

		calendar.add(Calendar.YEAR, -100);
		dlg.setMinPickRange(calendar);// 100年前

		dlg.create().show(parent);
	}

}

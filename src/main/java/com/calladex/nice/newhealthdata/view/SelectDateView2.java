/*
 * Shows a bottom popup with minute, date and hour NumPicker wheels and cancel and confirm buttons
 * as soon as it is constructed. The constructor shows the popup first, then fills the wheels in
 * the order minute, date, hour, all from one shared Calendar. The date wheel walks that Calendar
 * back a year and then resets it to now, so the hour wheel still reads the current hour. Each
 * wheel's listener stores its chosen item string, and confirm passes the date, hour and minute
 * strings to ChoosedListener before dismissing.
 */
package com.calladex.nice.newhealthdata.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.view.NumPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 选择日期view
 * 目前提供了时分分3级选择的方法
 * @see #setDefaultSelecteDate
 * @see #setChoosedListener
 * @see ChoosedListener
 */
public class SelectDateView2 extends PopupWindow {

	/**
	 * Static and shared by every instance. It formats each date item and the initial date string,
	 * so confirm hands back this same year, month and day text.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

	private Context context;

	/**
	 * Inclusive bounds for the minute and hour wheels. Because both start at 0, a wheel index
	 * equals the value it shows.
	 */
	private int minMinute = 0;
	private int maxMinute = 59;
	private int minMonth = 1;
	private int maxMonth = 12;
	private int minHour = 0;
	private int maxHour = 23;
	private NumPicker minutePicker;
	private NumPicker dayOfYearPicker;
	private NumPicker hourPicker;
	// 选择的小时
	private String chooseHourStr;
	// 选中的日期
	private String chooseMonthStr;
	// 选中的分钟
	private String minuteStr;
	// 回调接口
	private ChoosedListener choosedListener;
	private Calendar calendar;
	// 选择的day排名
	private int chooseDayOfYear;

	/**
	 * parent only anchors showAtLocation. The popup is already on screen before the wheels are
	 * filled.
	 */
	public SelectDateView2(Context context, View parent) {


		this.context = context;

		final View contentView = View.inflate(context,
				R.layout.select_date_view, null);

		Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
		contentView.startAnimation(anim);
		LinearLayout contints = (LinearLayout) contentView
				.findViewById(R.id.ll_reply_pop);
		Animation byebye = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in_2);
		contints.startAnimation(byebye);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background drawable together with outside touchable lets a touch outside the
		// popup dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setContentView(contentView);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();

		// 初始化为当前时间
		calendar = Calendar.getInstance();
		// This order matters: the minute wheel reads the fresh Calendar, the date wheel moves it
		// and then resets it, and the hour wheel reads it after the reset.
		initMinuteWhellView(contentView);
		initDayOfYearWhellView2(contentView);
		initHourWhellView(contentView);
		initClickButton(contentView);
	}

	// 初始化分钟滚轮
	private void initMinuteWhellView(View view) {
		minutePicker = (NumPicker) view.findViewById(R.id.picker_year);
		minutePicker.setOffset(2);
		List<String> items = new ArrayList<String>();
		// Items run 0 to 59, so setSeletion(currentMinute) selects the current minute by index.
		for (int i = minMinute; i <= maxMinute; i++) {
			items.add(i + "");
		}
		minutePicker.setItems(items);
		final int currentMinute = calendar.get(Calendar.MINUTE);
		minutePicker.setOnWheelViewListener(new NumPicker.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				minuteStr = item;
			}
		});
		minutePicker.setSeletion(currentMinute);
		// Seeded directly, so minuteStr holds a value even if the wheel never reports a selection.
		minuteStr = currentMinute + "";
	}

	// 初始化日期滚轮，从今天起往前列出366天
	private void initDayOfYearWhellView2(View view) {

		dayOfYearPicker = (NumPicker) view.findViewById(R.id.picker_month);
		dayOfYearPicker.setOffset(2);
		List<String> items = new ArrayList<String>();
		// Index 0 is today and index 365 is 365 days earlier. Adding -1 to DAY_OF_MONTH rolls
		// across month and year boundaries, so the 1st of a month steps to the last day of the
		// previous month.
		for (int i = 0; i <= 365; i++) {
			items.add(sdf.format(calendar.getTime()));
			System.out.print("date" + sdf.format(calendar.getTime()));
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}

		// Undoes the 366 backward steps, so currentMonth and the hour wheel see the present
		// moment.
		calendar.setTime(new Date());
		dayOfYearPicker.setItems(items);
		final int currentMonth = calendar.get(Calendar.MONTH) + 1;
		dayOfYearPicker.setOnWheelViewListener(new NumPicker.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// The stored index is one less than the wheel index. chooseMonthStr takes the
				// item's date text, and that text is what confirm passes on.
				chooseDayOfYear = selectedIndex - 1;
				chooseMonthStr = item;

				Log.i("onSelected", "selectedIndex=" + selectedIndex + "item="
						+ item);
			}
		});
		// Selects today, and chooseMonthStr is seeded with the same formatted text as that item.
		dayOfYearPicker.setSeletion(0);
		chooseMonthStr = sdf.format(calendar.getTime());
		chooseDayOfYear = currentMonth;
	}

	// 初始化小时滚轮
	private void initHourWhellView(View view) {
		hourPicker = (NumPicker) view.findViewById(R.id.picker_day);
		hourPicker.setOffset(2);
		List<String> items = new ArrayList<String>();
		// The bounds are inclusive, giving 24 items from 0 to 23, so the index equals the hour.
		for (int i = minHour; i <= maxHour; i++) {
			items.add(i + "");
		}
		hourPicker.setItems(items);
		final int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		hourPicker.setOnWheelViewListener(new NumPicker.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				chooseHourStr = item;
			}
		});
		hourPicker.setSeletion(currentHour);
		chooseHourStr = currentHour + "";
	}

	// 根据月份获取当月的最大天数
	private int getMaxDayByMonth(String Year, int selectedIndex) {
		if (selectedIndex == 1 || selectedIndex == 3 || selectedIndex == 5
				|| selectedIndex == 7 || selectedIndex == 8
				|| selectedIndex == 10 || selectedIndex == 12) {
			return 31;
		} else if (selectedIndex == 4 || selectedIndex == 6
				|| selectedIndex == 9 || selectedIndex == 11) {
			return 30;
		} else if (selectedIndex == 2) {
			int year = Integer.parseInt(Year);
			if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
				return 29;
			} else {
				return 28;
			}
		}
		return 0;
	}

	// 按钮初始化
	private void initClickButton(View view) {
		TextView clickCancle = (TextView) view.findViewById(R.id.tv_cancel);
		TextView commitCancle = (TextView) view.findViewById(R.id.tv_commit);
		commitCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the three stored strings, which keep their seeded values until a wheel
				// reports a change. The popup is dismissed even when no listener is set.
				if (choosedListener != null) {

					String time = chooseMonthStr;

					choosedListener.chooseDate(time, chooseHourStr,
							minuteStr);
				}
				dismiss();
			}
		});
		clickCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setChoosedListener(ChoosedListener choosedListener) {
		this.choosedListener = choosedListener;
	}

	// 回调接口
	public interface ChoosedListener {
		/**
		 * month receives the date wheel's formatted text, not a month number. hour and minute are
		 * unpadded decimal strings.
		 */
		public void chooseDate(String month, String hour, String minute);
	}

	// 设置默认时间
	public void setDefaultSelecteDate(int minute, int month,
			int hour) {
		minutePicker.setSeletion(minute - minMinute);
		minuteStr = minute + "";
		dayOfYearPicker.setSeletion(month - 1);
		chooseDayOfYear = month;
		hourPicker.setSeletion(hour - minHour);
		chooseHourStr = hour + "";
	}

}

/*
 * Shows a bottom popup with three wheel pickers for year, month and day, and reports the picked
 * date through ChoosedListener when the commit view is tapped. The constructor displays the popup
 * and fills missing parts of the starting date from today. It then builds the year, month and day
 * wheels in that order, because the day list depends on values the first two set. The wheels share
 * the chooseYearStr, chooseMonthStr, chooseMonth and chooseDayStr fields. Each wheel's listener
 * updates them, pulls the selection back inside the optional myMin/myMax limits, and calls
 * updateWheelDay so the day list matches the month's length.
 */
package com.calladex.nice.activate;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.view.NumPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectDateView  extends PopupWindow {
	private NumPicker yearPicker;
	private NumPicker monthPicker;
	private NumPicker dayPicker;
	private Context context;
	private ChoosedListener choosedListener;
	private Calendar calendar;
	private int year ;
	private int month ;
	private int day;
	
	/**
	 * Fixed range of the year wheel; a year's wheel index is year minus minYear, so 2000 sits at
	 * index 84.
	 */
	private int minYear = 1916;
	private int maxYear = 2030;
	
	/**
	 * Optional limits on the date that may be picked, each used as a year, month and day triple.
	 * The defaults lie outside the 1916–2030 year list, so no clamping happens until a caller sets
	 * them.
	 */
	private int myMaxYear = 10000;
	private int myMinYear = -1;
	
	private int myMaxMonth = 10000;
	private int myMinMonth = -1;
	
	private int myMaxDay = 10000;
	private int myMinDay = -1;
	
	private int minMonth = 1;
	private int maxMonth = 12;
	
	/**
	 * minDay stays 1; maxDay is recomputed by calculateMaxDay for the current month and year.
	 */
	private int minDay = 1;
	private int maxDay = 31;
	
	/**
	 * Current selection, written by all three wheel listeners and read by the commit button.
	 * chooseMonth is the month number sent to the listener, while chooseMonthStr is what the day
	 * listener compares against the month limit.
	 */
	private String chooseYearStr;
	private String chooseMonthStr;
	private int chooseMonth;
	private String chooseDayStr;
	
	
	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getMyMaxMonth() {
		return myMaxMonth;
	}

	public void setMyMaxMonth(int myMaxMonth) {
		this.myMaxMonth = myMaxMonth;
	}

	public int getMyMinMonth() {
		return myMinMonth;
	}

	public void setMyMinMonth(int myMinMonth) {
		this.myMinMonth = myMinMonth;
	}

	public int getMyMaxDay() {
		return myMaxDay;
	}

	public void setMyMaxDay(int myMaxDay) {
		this.myMaxDay = myMaxDay;
	}

	public int getMyMinDay() {
		return myMinDay;
	}

	public void setMyMinDay(int myMinDay) {
		this.myMinDay = myMinDay;
	}

	public int getMyMinYear() {
		return myMinYear;
	}

	public void setMyMinYear(int myMinYear) {
		this.myMinYear = myMinYear;
	}

	public int getMyMaxYear() {
		return myMaxYear;
	}

	public void setMyMaxYear(int myMaxYear) {
		this.myMaxYear = myMaxYear;
	}

	public SelectDateView(Context context,View parent,int year,int month,int day) {
		this.context = context;
        this.year = year;
        this.month = month;
        this.day = day;
		View contentView = View.inflate(context, R.layout.select_date_view, null);
		contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) contentView
				.findViewById(R.id.ll_reply_pop);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in_2));

		// The background drawable together with setOutsideTouchable lets a touch outside the popup
		// dismiss it. The popup is shown before the wheels are filled.
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setContentView(contentView);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// 刷新状态
		update();
		calendar = Calendar.getInstance();
		// A non-positive year, month or day is replaced by today's value, so passing 0, 0, 0
		// starts on the current date. One is added to Calendar.MONTH because the wheels are
		// 1-based.
		if(year<=0){
			 this.year = calendar.get(Calendar.YEAR);
		}
        
		if(month<=0){
			 this.month = calendar.get(Calendar.MONTH) + 1;
		}
        
		if(day<=0){
			 this.day = calendar.get(Calendar.DAY_OF_MONTH);
		}
       
		// Order matters: initDayWhellView calls calculateMaxDay, which reads chooseMonth and, for
		// February, chooseYearStr, and these are set by the two calls before it.
		initYearWhellView(contentView);
		initMonthWhellView(contentView);
		initDayWhellView(contentView);
		initClickButton(contentView);
	}

	private void initYearWhellView(View view) {
		yearPicker = (NumPicker) view.findViewById(R.id.picker_year);
		yearPicker.setOffset(2);
		List<String> years = new ArrayList<String>();
		for(int i=minYear;i<=maxYear;i++){
			years.add(i+"");
		}
		yearPicker.setItems(years);
		// A year outside minYear–maxYear is first moved to the nearest bound, so the listener and
		// an initial selection are always set.
		if(year<minYear||year>maxYear){
			year = year<minYear?minYear:maxYear;
		}
		if(year>=minYear&&year<=maxYear){
			yearPicker.setOnWheelViewListener(new NumPicker.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {	
					Log.i("dfknvladfvldclakd", selectedIndex + ">>>>>>>>" + item);
					chooseYearStr = item ;
					// A year at or past a limit is replaced by the limit year, and month and day
					// jump to the limit's month and day. For example, with limits 2024, 6, 15,
					// scrolling to 2026 selects year index 108, month index 5 and day index 14.
					if(Integer.parseInt(item)>=myMaxYear){
						chooseYearStr = myMaxYear+"";
						month = myMaxMonth;
						day = myMaxDay;
						Log.i("dfknvladfvldclakd",month + ">>>>>>>>" + day);
						monthPicker.setSeletion(month-1);
						chooseMonth = month;
						chooseMonthStr = month + "";
						dayPicker.setSeletion(day-1);
						chooseDayStr = day + "";
					}
					if(Integer.parseInt(item)<=myMinYear){
						chooseYearStr = myMinYear+"";
						month = myMinMonth;
						day = myMinDay;
						monthPicker.setSeletion(month-1);
						chooseMonth = month;
						chooseMonthStr = month + "";
						dayPicker.setSeletion(day -1);
						chooseDayStr = day + "";
					}
					// The year wheel is reset to the possibly clamped year. The day list is then
					// rebuilt, since February's length depends on the year.
					yearPicker.setSeletion(Integer.parseInt(chooseYearStr) - minYear);
					updateWheelDay();
					
				}
			});
			
		}else{
			return;
		}
		yearPicker.setSeletion(this.year - minYear);
		chooseYearStr = this.year+"";
		Log.i("dfknvladfvldclakd", ">>>>>>>>" + chooseYearStr);
	}
	
	
	private void initMonthWhellView(View view){
		monthPicker = (NumPicker) view.findViewById(R.id.picker_month);
		monthPicker.setOffset(2);
		List<String> months = new ArrayList<String>();
		for(int i=minMonth;i<=maxMonth;i++){
			months.add(i+"");
		}
		monthPicker.setItems(months);
		monthPicker.setOnWheelViewListener(new NumPicker.OnWheelViewListener() {
			
			@Override
			public void onSelected(int selectedIndex, String item) {
				//choose month
				chooseMonth = selectedIndex -1;
				chooseMonthStr = item;
				// A month is clamped only when the selected year string equals a limit year. With
				// myMinYear 2000 and myMinMonth 3, picking month 1 in 2000 selects March and jumps
				// the day to myMinDay.
				if((chooseYearStr+"").equals(myMaxYear+"")){
					if(Integer.parseInt(item)>=myMaxMonth){
						chooseMonthStr = myMaxMonth+"";
						day = myMaxDay;
						dayPicker.setSeletion(day - 1);
						chooseDayStr = day + "";
					}
				}
				if((chooseYearStr+"").equals(myMinYear+"")){
					if(Integer.parseInt(item)<=myMinMonth){
						chooseMonthStr = myMinMonth+"";
						day = myMinDay;
						dayPicker.setSeletion(day - 1);
						chooseDayStr = day + "";
					}
				}
				// chooseMonth is derived from the final string, so it matches the clamped month.
				// With minMonth 1, the wheel index is the month minus one.
				chooseMonth = Integer.parseInt(chooseMonthStr) - minMonth + 1;
				monthPicker.setSeletion(Integer.parseInt(chooseMonthStr) - minMonth);
				updateWheelDay();
			}
		});
		monthPicker.setSeletion(month - 1);
		chooseMonth = month;
		chooseMonthStr = month + "";
	}
	
	private void initDayWhellView(View view){
		dayPicker = (NumPicker) view.findViewById(R.id.picker_day);
		dayPicker.setOffset(2);
		List<String> days = new ArrayList<String>();
		calculateMaxDay();
		for(int i=minDay;i<=maxDay;i++){
			days.add(i+"");
		}
		dayPicker.setItems(days);
		dayPicker.setOnWheelViewListener(new NumPicker.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				chooseDayStr = item;
				// A day is clamped only when both the year and month strings equal the limit's.
				// With a maximum of 2024, 6, 15, picking 20 in June 2024 selects 15.
				if((chooseYearStr+"").equals(myMaxYear+"")){
					if((chooseMonthStr+"").equals(myMaxMonth+"")){
						if(Integer.parseInt(item)>myMaxDay){
							chooseDayStr = myMaxDay+"";
						}
					}
				}
				if((chooseYearStr+"").equals(myMinYear+"")){
					if((chooseMonthStr+"").equals(myMinMonth+"")){
						if(Integer.parseInt(item)<myMinDay){
							chooseDayStr = myMinDay+"";
						}
					}
				}
				dayPicker.setSeletion(Integer.parseInt(chooseDayStr) - 1);
			}
		});
		dayPicker.setSeletion(day - 1);
		chooseDayStr = day+"";
	}
	
	
	private void initClickButton(View view){
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView commit = (TextView) view.findViewById(R.id.tv_commit);
		commit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(choosedListener!=null){
			        // The month is sent from chooseMonth, not chooseMonthStr. The popup closes
			        // whether or not a listener is set.
			        String monthStr = chooseMonth +"";
			        choosedListener.chooseDate(chooseYearStr, monthStr, chooseDayStr);
				}
				dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void setChoosedListener(ChoosedListener choosedListener) {
		this.choosedListener = choosedListener;
	}

	public interface ChoosedListener{
		void chooseDate(String year,String month,String day);
	}

	/**
	 * Moves the three wheels to the given date and updates chooseYearStr, chooseMonth and
	 * chooseDayStr; chooseMonthStr and the day list keep their previous values.
	 */
	public void setDefaultSelecteDate(int year,int month,int day){
		yearPicker.setSeletion(year - minYear);
		chooseYearStr = year+"";
		
		monthPicker.setSeletion(month -1);
		chooseMonth = month;
		
		dayPicker.setSeletion(day - 1);
		chooseDayStr = day+"";
	}
	
	/**
	 * Sets maxDay from chooseMonth, using the Gregorian leap rule for February: 2024 gives 29,
	 * 1900 gives 28 (divisible by 100 but not by 400), and 2000 gives 29. chooseYearStr is parsed
	 * only for February, and a month outside 1–12 leaves maxDay unchanged.
	 */
	private void calculateMaxDay(){
	       switch (chooseMonth) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				maxDay = 31;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				maxDay = 30;
				break;
			case 2:
				int yearNum = Integer.parseInt(chooseYearStr);
				if((yearNum%4==0&&yearNum%100!=0)||(yearNum%400==0)){
					maxDay = 29;
				}else{
					maxDay = 28;
				}
				break;
		}
	}
	
	/**
	 * Rebuilds the day list for the current month and keeps the chosen day inside it. For example,
	 * day 31 after switching to April gives maxDay 30, so index 29 is selected and chooseDayStr
	 * becomes 30. The null check returns early when called before initDayWhellView has created the
	 * day wheel.
	 */
	public void updateWheelDay(){
		if(dayPicker==null){
			return;
		}
		calculateMaxDay();
		List<String> days = new ArrayList<String>();
		for(int i=minDay;i<=maxDay;i++){
			days.add(i+"");
		}
		int curDay = Integer.valueOf(chooseDayStr);
		if(curDay>maxDay){
			dayPicker.setSeletion(maxDay -1);
			chooseDayStr=maxDay+"";
		}else{
			dayPicker.setSeletion(curDay - 1);
			chooseDayStr = curDay+"";
		}
		
		dayPicker.setItems(days);
	}
	
    private static final String[] monthEnglishs = {"1", "2", "3", "4", "5", "6","7", "8", "9", "10", "11", "12"};

}

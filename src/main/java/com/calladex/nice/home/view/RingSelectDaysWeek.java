/*
 * Lets the user pick which days of the week a repeating alarm uses, and returns that choice to the
 * caller when the screen closes. Each of the seven rows has a check image, and that image's
 * visibility is the row's selection state. Every change is mirrored into the static
 * ClockSetting.mDaysOfWeek flags by index 0 to 6, and into listDays, which holds the matching
 * ClockSetting.dayOfWeeks strings. initData first replays the comma-separated "weeks" extra
 * through updateView, then onClick handles taps, and finish hands listDays back as the "days"
 * result. Because the flags are static, their changes outlast this screen.
 */
package com.calladex.nice.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.metamodel.MetaObject;
import com.calladex.nice.utils.LanguageUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 一周中的那几天
 * 
 *
 */
public class RingSelectDaysWeek extends MetaAbstractActivity {
	/**
	 * Check marks for the seven rows, in the same order as indexes 0 to 6 of
	 * ClockSetting.mDaysOfWeek and ClockSetting.dayOfWeeks; VISIBLE means the day is selected.
	 */
	private ImageView dy1,dy2,dy3,dy4,dy5,dy6,dy7;
	/**
	 * Selected day strings sent back as the result; every add is guarded by contains, so no string
	 * appears twice and the size can be compared with 7.
	 */
	private ArrayList<String> listDays = new ArrayList<String>();
	private TextView title;
	private TextView alarm_all;

	/**
	 * Whether the select-all label currently offers to cancel; onClick recomputes it from listDays
	 * after every tap.
	 */
	private boolean isAllChecked =false;
	/**
	 * Tokens of the "weeks" extra after LanguageUtil.updateAlarmWeek, split on commas.
	 */
	private String[] weeks;
	
	@Override
	public int getLayoutId() {
		return R.layout.ringselectdaysweek;
	}

	@Override
	public void finish() {
		// Because finish is overridden, every close that goes through it, including the back
		// image, returns the current selection with RESULT_OK; an empty list is sent if nothing is
		// selected.
		Intent intent = new Intent();
		intent.putStringArrayListExtra("days", listDays);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	/**
	 * Left empty; this screen does nothing on refresh or load-more.
	 */
	@Override
	public void onRefresh() {
	
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		// Each day case toggles one row, flipping the check image, the shared flag and listDays
		// together so the three stay in step.
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;
		case R.id.r_day1:
			if(dy1.getVisibility()==View.VISIBLE){
				dy1.setVisibility(View.GONE);
				ClockSetting.mDaysOfWeek.set(0, false);
				if(listDays.contains(ClockSetting.dayOfWeeks[0])){
					listDays.remove(ClockSetting.dayOfWeeks[0]);
				}
			}else{
				if(!listDays.contains(ClockSetting.dayOfWeeks[0])){
					listDays.add(ClockSetting.dayOfWeeks[0]);
				}
				dy1.setVisibility(View.VISIBLE);
				ClockSetting.mDaysOfWeek.set(0, true);
			}
			break;
		case R.id.r_day2:
			if(dy2.getVisibility()==View.VISIBLE){
				if(listDays.contains(ClockSetting.dayOfWeeks[1])){
					listDays.remove(ClockSetting.dayOfWeeks[1]);
				}
				dy2.setVisibility(View.GONE);
				ClockSetting.mDaysOfWeek.set(1, false);
			}else{
				if(!listDays.contains(ClockSetting.dayOfWeeks[1])){
					listDays.add(ClockSetting.dayOfWeeks[1]);
				}
				ClockSetting.mDaysOfWeek.set(1, true);
				dy2.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.r_day3:
			if(dy3.getVisibility()==View.VISIBLE){
				if(listDays.contains(ClockSetting.dayOfWeeks[2])){
					listDays.remove(ClockSetting.dayOfWeeks[2]);
				}
				dy3.setVisibility(View.GONE);
				ClockSetting.mDaysOfWeek.set(2, false);
			}else{
				if(!listDays.contains(ClockSetting.dayOfWeeks[2])){
					listDays.add(ClockSetting.dayOfWeeks[2]);
				}
				ClockSetting.mDaysOfWeek.set(2, true);
				dy3.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.r_day4:
			if(dy4.getVisibility()==View.VISIBLE){
				if(listDays.contains(ClockSetting.dayOfWeeks[3])){
					listDays.remove(ClockSetting.dayOfWeeks[3]);
				}
				ClockSetting.mDaysOfWeek.set(3, false);
				dy4.setVisibility(View.GONE);
			}else{
				if(!listDays.contains(ClockSetting.dayOfWeeks[3])){
					listDays.add(ClockSetting.dayOfWeeks[3]);
				}
				ClockSetting.mDaysOfWeek.set(3, true);
				dy4.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.r_day5:
			if(dy5.getVisibility()==View.VISIBLE){
				if(listDays.contains(ClockSetting.dayOfWeeks[4])){
					listDays.remove(ClockSetting.dayOfWeeks[4]);
				}
				ClockSetting.mDaysOfWeek.set(4, false);
				dy5.setVisibility(View.GONE);
			}else{
				if(!listDays.contains(ClockSetting.dayOfWeeks[4])){
					listDays.add(ClockSetting.dayOfWeeks[4]);
				}
				ClockSetting.mDaysOfWeek.set(4, true);
				dy5.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.r_day6:
			if(dy6.getVisibility()==View.VISIBLE){
				if(listDays.contains(ClockSetting.dayOfWeeks[5])){
					listDays.remove(ClockSetting.dayOfWeeks[5]);
				}
				ClockSetting.mDaysOfWeek.set(5, false);
				dy6.setVisibility(View.GONE);
			}else{
				if(!listDays.contains(ClockSetting.dayOfWeeks[5])){
					listDays.add(ClockSetting.dayOfWeeks[5]);
				}
				ClockSetting.mDaysOfWeek.set(5, true);
				dy6.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.r_day7:
			if(dy7.getVisibility()==View.VISIBLE){
				if(listDays.contains(ClockSetting.dayOfWeeks[6])){
					listDays.remove(ClockSetting.dayOfWeeks[6]);
				}
				ClockSetting.mDaysOfWeek.set(6, false);
				dy7.setVisibility(View.GONE);
			}else{
				if(!listDays.contains(ClockSetting.dayOfWeeks[6])){
					listDays.add(ClockSetting.dayOfWeeks[6]);
				}
				ClockSetting.mDaysOfWeek.set(6, true);
				dy7.setVisibility(View.VISIBLE);
			}
			break;
		// Select-all flips the flag, then forces all seven rows on (adding only strings not
		// already present) or all off.
		case R.id.alarm_all:
			isAllChecked = isAllChecked ? false : true;
			if(isAllChecked){
				alarm_all.setText(R.string.all_cancel);
				for (int i = 0; i < 7; i++) {
					if(!listDays.contains(ClockSetting.dayOfWeeks[i])){
						listDays.add(ClockSetting.dayOfWeeks[i]);
					}
					ClockSetting.mDaysOfWeek.set(i, true);
				}
				dy1.setVisibility(View.VISIBLE);
				dy2.setVisibility(View.VISIBLE);
				dy3.setVisibility(View.VISIBLE);
				dy4.setVisibility(View.VISIBLE);
				dy5.setVisibility(View.VISIBLE);
				dy6.setVisibility(View.VISIBLE);
				dy7.setVisibility(View.VISIBLE);
			}else{
				alarm_all.setText(R.string.all_select);
				for (int i = 0; i < 7; i++) {
					if(listDays.contains(ClockSetting.dayOfWeeks[i])){
						listDays.remove(ClockSetting.dayOfWeeks[i]);
					}
					ClockSetting.mDaysOfWeek.set(i, false);
				}
				dy1.setVisibility(View.GONE);
				dy2.setVisibility(View.GONE);
				dy3.setVisibility(View.GONE);
				dy4.setVisibility(View.GONE);
				dy5.setVisibility(View.GONE);
				dy6.setVisibility(View.GONE);
				dy7.setVisibility(View.GONE);
			}
			break;
		}

		// Recomputes the label from the real selection after any tap. For example, unchecking one
		// day after select-all leaves 6 entries and the label returns to all_select, while
		// checking the seventh day by hand shows all_cancel.
		if (listDays.size() == 7) {
			isAllChecked = true;
			alarm_all.setText(R.string.all_cancel);
		}else {
			isAllChecked = false;
			alarm_all.setText(R.string.all_select);
		}
	}

	@Override
	public void initView() {
		// initData reads title, alarm_all and these check images, so they must be found before it
		// runs.
		dy1 = (ImageView) findViewById(R.id.dy1);
		dy2 = (ImageView) findViewById(R.id.dy2);
		dy3 = (ImageView) findViewById(R.id.dy3);
		dy4 = (ImageView) findViewById(R.id.dy4);
		dy5 = (ImageView) findViewById(R.id.dy5);
		dy6 = (ImageView) findViewById(R.id.dy6);
		dy7 = (ImageView) findViewById(R.id.dy7);
		title = (TextView) findViewById(R.id.title);
		alarm_all = (TextView) findViewById(R.id.alarm_all);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		title.setText(R.string.repeat);
		// Without the extra, nothing is preselected here and the rows keep the visibility the
		// layout gives them.
		if (getIntent().getStringExtra("weeks") != null) {
			weeks = LanguageUtil.updateAlarmWeek(getIntent().getStringExtra("weeks")).split(",");
			for ( String string : weeks) {
				// Tokens are trimmed so that a value with spaces after the commas still matches
				// the day strings.
				updateView(string.trim());
			}
		}
	
	}
	/**
	 * Applies one localized token to the rows by toggling, not setting: a day token flips its own
	 * row, the everyday token flips all seven, and the work_day token flips the monday-to-friday
	 * rows. Because it toggles, a day matched by two tokens, such as work_day plus monday, ends up
	 * unselected.
	 */
	public void updateView(String week) {
		// Only the everyday token updates the select-all state here; other tokens leave the label
		// as it was.
		if (week.equals(getString(R.string.everyday)))
		{
			isAllChecked = true;
			alarm_all.setText(R.string.all_cancel);
		}
		if (week.equals(getString(R.string.monday)) || week.equals(getString(R.string.everyday)) || week.equals(getString(R.string.work_day))) // 周一
		{
			if(dy1.getVisibility()==View.VISIBLE){
				dy1.setVisibility(View.GONE);
				
				ClockSetting.mDaysOfWeek.set(0, false);
				if(listDays.contains(ClockSetting.dayOfWeeks[0])){
					listDays.remove(ClockSetting.dayOfWeeks[0]);
				}
			}else{
				if(!listDays.contains(ClockSetting.dayOfWeeks[0])){
					listDays.add(ClockSetting.dayOfWeeks[0]);
				}
				dy1.setVisibility(View.VISIBLE);
				ClockSetting.mDaysOfWeek.set(0, true);
			}
		}
		if (week.equals(getString(R.string.tuesday)) || week.equals(getString(R.string.everyday)) || week.equals(getString(R.string.work_day))) // 周二
		{
			if(dy2.getVisibility()==View.VISIBLE){
				if(listDays.contains(ClockSetting.dayOfWeeks[1])){
					listDays.remove(ClockSetting.dayOfWeeks[1]);
				}
				dy2.setVisibility(View.GONE);
				ClockSetting.mDaysOfWeek.set(1, false);
			}else{
				if(!listDays.contains(ClockSetting.dayOfWeeks[1])){
					listDays.add(ClockSetting.dayOfWeeks[1]);
				}
				ClockSetting.mDaysOfWeek.set(1, true);
				dy2.setVisibility(View.VISIBLE);
			}
		}
		if (week.equals(getString(R.string.wednesday)) || week.equals(getString(R.string.everyday)) || week.equals(getString(R.string.work_day))) // 周三
		{
			if(dy3.getVisibility()==View.VISIBLE){
				if(listDays.contains(ClockSetting.dayOfWeeks[2])){
					listDays.remove(ClockSetting.dayOfWeeks[2]);
				}
				dy3.setVisibility(View.GONE);
				ClockSetting.mDaysOfWeek.set(2, false);
			}else{
				if(!listDays.contains(ClockSetting.dayOfWeeks[2])){
					listDays.add(ClockSetting.dayOfWeeks[2]);
				}
				ClockSetting.mDaysOfWeek.set(2, true);
				dy3.setVisibility(View.VISIBLE);
			}
		}
		if (week.equals(getString(R.string.thursday)) || week.equals(getString(R.string.everyday)) || week.equals(getString(R.string.work_day))) // 周四
		{
			if(dy4.getVisibility()==View.VISIBLE){
				if(listDays.contains(ClockSetting.dayOfWeeks[3])){
					listDays.remove(ClockSetting.dayOfWeeks[3]);
				}
				ClockSetting.mDaysOfWeek.set(3, false);
				dy4.setVisibility(View.GONE);
			}else{
				if(!listDays.contains(ClockSetting.dayOfWeeks[3])){
					listDays.add(ClockSetting.dayOfWeeks[3]);
				}
				ClockSetting.mDaysOfWeek.set(3, true);
				dy4.setVisibility(View.VISIBLE);
			}
		}
		if (week.equals(getString(R.string.friday)) || week.equals(getString(R.string.everyday)) || week.equals(getString(R.string.work_day))) // 周五
		{
			if(dy5.getVisibility()==View.VISIBLE){
				if(listDays.contains(ClockSetting.dayOfWeeks[4])){
					listDays.remove(ClockSetting.dayOfWeeks[4]);
				}
				ClockSetting.mDaysOfWeek.set(4, false);
				dy5.setVisibility(View.GONE);
			}else{
				if(!listDays.contains(ClockSetting.dayOfWeeks[4])){
					listDays.add(ClockSetting.dayOfWeeks[4]);
				}
				ClockSetting.mDaysOfWeek.set(4, true);
				dy5.setVisibility(View.VISIBLE);
			}
		}
		// Weekend rows respond only to their own string and to everyday, not to work_day.
		if (week.equals(getString(R.string.saturday)) || week.equals(getString(R.string.everyday))) // 周六
		{
			if(dy6.getVisibility()==View.VISIBLE){
				if(listDays.contains(ClockSetting.dayOfWeeks[5])){
					listDays.remove(ClockSetting.dayOfWeeks[5]);
				}
				ClockSetting.mDaysOfWeek.set(5, false);
				dy6.setVisibility(View.GONE);
			}else{
				if(!listDays.contains(ClockSetting.dayOfWeeks[5])){
					listDays.add(ClockSetting.dayOfWeeks[5]);
				}
				ClockSetting.mDaysOfWeek.set(5, true);
				dy6.setVisibility(View.VISIBLE);
			}
		}
		if (week.equals(getString(R.string.sunday)) || week.equals(getString(R.string.everyday))) // 周日
		{
			if(dy7.getVisibility()==View.VISIBLE){
				if(listDays.contains(ClockSetting.dayOfWeeks[6])){
					listDays.remove(ClockSetting.dayOfWeeks[6]);
				}
				ClockSetting.mDaysOfWeek.set(6, false);
				dy7.setVisibility(View.GONE);
			}else{
				if(!listDays.contains(ClockSetting.dayOfWeeks[6])){
					listDays.add(ClockSetting.dayOfWeeks[6]);
				}
				ClockSetting.mDaysOfWeek.set(6, true);
				dy7.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * No remote data for this screen; returns null.
	 */
	@Override
	public MetaObject refresh() {
		return null;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
		return null;
	}

	@Override
	public MetaObject loadData() {
		return null;
	}

}

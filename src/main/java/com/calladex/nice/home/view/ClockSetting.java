/*
 * Edits one reminder alarm's time and repeat days and saves it on request. initData maps the
 * "type" extra (0 to 3) to alarm id 3, 5, 4 or 9, then loads that alarm or copies the first stored
 * one. It fills in the day text, mHour/mMinutes and the static mDaysOfWeek. The hour and minute
 * pickers, the TimePickerDialog and the days screen (through onActivityResult) all update those
 * fields. saveAlarm then writes them into alarm under mId before RESULT_OK is set. mHour and
 * mMinutes hold the 24-hour time that gets saved; dayHour and dayMinute are a copy that setView
 * folds into 12-hour form.
 */
package com.calladex.nice.home.view;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calladex.nice.R;
import com.calladex.nice.background.alarm.Alarm;
import com.calladex.nice.background.alarm.Alarms;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.metamodel.MetaObject;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.StringUtil;
import com.calladex.nice.view.datePicker.NumberPicker;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 闹钟设置的类型 0体温 1胎心 2胎动
 *
 */
public class ClockSetting extends MetaAbstractActivity {
	protected static final String TAG = "ClockSetting";

	private TextView title, textType, textHour, textMinute, textTeldays,
			Customtitle;
	private LinearLayout pai, tel;

	private Calendar calendar = null;// 获取时间日期的类
	private boolean hasChanged;
	/**
	 * The type taken from the "type" extra; it picks mId in initData and the label in saveAlarm.
	 */
	private int setType = 0;

	private TimePickerDialog timePickerDialog;

	private NumberPicker picker_hour, picker_minit, picker_apm;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.ringselect:
			startActivity(new Intent(ClockSetting.this, RingSelection.class));
			break;
		case R.id.settingdaysofweek:
			Intent weekDays = new Intent(this, RingSelectDaysWeek.class);
			// The current day text is sent as "weeks" only when an alarm was loaded; the choice
			// comes back under SET_DAYS.
			if (alarm != null) {
				weekDays.putExtra("weeks", textTeldays.getText());
			}
			startActivityForResult(weekDays, SET_DAYS);
			break;
		case R.id.modify_time:
			// Opens the dialog only when it isn't already showing. Its starting time is the
			// current clock time, not the alarm's.
			if (timePickerDialog != null && !timePickerDialog.isShowing()) {
				timePickerDialog.show();// 启动时间选择器
				hasChanged = true;
			}
			break;
		case R.id.Customtitle:// 自定义提示语
			startActivityForResult(new Intent(this, RingCustom.class),
					SET_NOTES);
			break;
		case R.id.alarm_save:
			// The alarm is stored before setResult and finish, so it is already saved when
			// Alarmclock reloads in its onActivityResult.
			saveAlarm();
			setResult(RESULT_OK);
			finish();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The "days" extra is a list of day names. Each name is matched by exact string against
		// dayOfWeeks, which is built once when the class is initialised, Monday first. Index i of
		// dayOfWeeks is the DaysOfWeek bit set here.
		if (requestCode == SET_DAYS && data != null) {
			List<String> listDays = data.getStringArrayListExtra("days");
			// An empty list means never and seven entries mean every day; these two sizes clear or
			// set every bit without looking at names.
			if (listDays.size() == 0) {
				textTeldays.setText(R.string.never);
				for (int i = 0; i < dayOfWeeks.length; i++) {
					mDaysOfWeek.set(i, false);
				}
			} else if (listDays.size() == 7) {
				textTeldays.setText(R.string.everyday);
				for (int i = 0; i < dayOfWeeks.length; i++) {
					mDaysOfWeek.set(i, true);
				}
			} else {
				// Five days with no weekend name in Chinese or English count as Monday to Friday.
				// Bits 0 to 4 are set and bits 5 and 6 are cleared, since dayOfWeeks.length - 2 is
				// 5.
				if (listDays.size() == 5 && !listDays.contains("周日")
						&& !listDays.contains("周六")&& !listDays.contains("Sun")
						&& !listDays.contains("Sat")) {
					textTeldays.setText(R.string.work_day);
					for (int i = 0; i < dayOfWeeks.length - 2; i++) {
						mDaysOfWeek.set(i, true);
					}
					for (int i = dayOfWeeks.length - 2; i < dayOfWeeks.length; i++) {
						mDaysOfWeek.set(i, false);
					}
				} else {
					// Any other choice is rebuilt in dayOfWeeks order. For example, the first and
					// third names give dayOfWeeks[0] + "," + dayOfWeeks[2] + "," with bits 0 and 2
					// set, and names not found in dayOfWeeks are dropped.
					String daytext = "";
					for (int i = 0; i < dayOfWeeks.length; i++) {
						if (listDays.contains(dayOfWeeks[i])) {
							daytext = daytext + dayOfWeeks[i] + ",";
							mDaysOfWeek.set(i, true);
						} else {
							mDaysOfWeek.set(i, false);
						}
					}
					daytext = LanguageUtil.updateAlarmWeek(daytext);
					textTeldays.setText(daytext);
				}
			}
		} else if (requestCode == SET_NOTES && data != null) {
			// The note is only displayed; saveAlarm takes the label from setType.
			Customtitle.setText(data.getStringExtra("notes"));
		}
	}

	@Override
	public void initView() {
		pai = (LinearLayout) findViewById(R.id.line_pailuan);
		tel = (LinearLayout) findViewById(R.id.line_tel);
		title = (TextView) findViewById(R.id.title);
		textType = (TextView) findViewById(R.id.time_type);
		textHour = (TextView) findViewById(R.id.time_hour);
		textMinute = (TextView) findViewById(R.id.time_min);
		textTeldays = (TextView) findViewById(R.id.textTeldays);
		Customtitle = (TextView) findViewById(R.id.customtitle_title);
		picker_hour = (NumberPicker) findViewById(R.id.picker_hour);
		picker_minit = (NumberPicker) findViewById(R.id.picker_minit);
		picker_apm = (NumberPicker) findViewById(R.id.picker_apm);

	}

	private AlarmManager alarmManager;

	@Override
	public int getLayoutId() {
		return R.layout.clocksetting;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		calendar = Calendar.getInstance();
		// Types 0 to 3 map to the same ids Alarmclock reads; any other value leaves mId at 0 and
		// the title as the layout has it.
		setType = getIntent().getIntExtra("type", 0);
		if (setType == 0) {
			mId = 3;
			title.setText(R.string.measure_alarm_bbt);
		} else if (setType == 1) {
			mId = 5;
			title.setText(R.string.measure_alarm_fetal);
		} else if (setType == 2) {
			mId = 4;
			title.setText(R.string.measure_alarm_fetal_move);
		}else if (setType==3) {
			mId = 9;
			title.setText(R.string.measure_alarm_weight);
		}
		alarm = Alarms.getAlarm(getContentResolver(), mId);
		Log.i("cadscads", alarm+">>>");
		// When nothing is stored under mId, the first stored alarm is copied, and saveAlarm later
		// changes its id to mId before storing it.
		if (alarm==null) {
			Cursor cur = Alarms.getAlarmsCursor(getContentResolver());
			Log.i("cadscads", cur+"<<<");
			if (cur!=null) {
				if (cur.moveToNext()) {
					alarm = new Alarm(cur);
					Log.i("cadscads", cur+"????");
				}
				cur.close();
			}
		}
		if (alarm!=null) {
			// Both pairs start from the stored time; setView below folds dayHour into 12-hour
			// form.
			mHour = dayHour = alarm.hour;
			mMinutes = dayMinute = alarm.minutes;
			String week =LanguageUtil.updateAlarmWeek(alarm.daysOfWeek.toString(this, true));
			String[] dayeek = week.split(",");
			// Uses the same day-text rules as Alarmclock.initAlarm, except that unmatched text is
			// shown as it is and the English branch tests for non-empty text first.
			if (LanguageUtil.isChinese()) {//中文
				if (dayeek.length == 5 && !week.contains("周日")
						&& !week.contains("周六")) {
					textTeldays.setText("工作日");
				} else if (week.contains("星期")) {
					String[] dayz = week.split("星期");
					textTeldays.setText("周"+dayz[1]);
				} else if (TextUtils.isEmpty(week) || dayeek.length == 0) {
					textTeldays.setText("从不");
				}else {
					textTeldays.setText(week);
				}
			} else {//英文
				if (dayeek.length == 5 && !week.contains("Sun")
						&& !week.contains("Sat")) {
					textTeldays.setText("Workday");
				} else if (!TextUtils.isEmpty(week) && dayeek.length != 0) {
					textTeldays.setText(week);
				}else {
					textTeldays.setText("Never");
				}
			}
			// This assigns a reference, so later mDaysOfWeek.set calls change alarm.daysOfWeek
			// itself. Because the field is static, it also carries its value into the next
			// ClockSetting when no alarm is found.
			mDaysOfWeek = alarm.daysOfWeek;
		}else{
			// With no alarm at all, the 12-hour copy starts from now, while mHour and mMinutes
			// keep 0, which is what the pickers are given.
			dayHour = calendar.get(Calendar.HOUR_OF_DAY);
			dayMinute = calendar.get(Calendar.MINUTE);
		}

		setView();
		// The dialog runs in 12-hour mode (false). On confirm it updates both time pairs, and
		// setView then folds dayHour.
		timePickerDialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						dayHour = hourOfDay;
						dayMinute = minute;
						mHour = hourOfDay;
						mMinutes = minute;
						setView();// 根据时间显示上下午
					}
				}, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), false);
		setFtNp();
	}

	/**
	 * 设置时间选择器
	 */
	private void setFtNp() {
		// Entry i shows i as two digits, so a pick's position is the hour itself; for example,
		// position 7 shows "07" and sets mHour to 7.
		List<String> displayValues = new ArrayList<String>();
		for (int i = 0; i <= 23; i++) {
			if (i < 10) {
				displayValues.add("0" + i);
			} else {
				displayValues.add("" + i);
			}
		}
		picker_hour.setDisplayValues(displayValues);
		picker_hour.setPickedValue(mHour);
		picker_hour.setOnPickListener(new NumberPicker.OnPickListener() {

			@Override
			public void onPick(String text, int position) {
				dayHour = position;
				mHour = position;
				setView();
			}
		});
		// Positions 0 to 59 likewise equal the minute.
		List<String> displayValues1 = new ArrayList<String>();
		for (int i = 0; i <= 59; i++) {
			if (i < 10) {
				displayValues1.add("0" + i);
			} else {
				displayValues1.add("" + i);
			}
		}
		picker_minit.setDisplayValues(displayValues1);
		picker_minit.setPickedValue(mMinutes);
		picker_minit.setOnPickListener(new NumberPicker.OnPickListener() {

			@Override
			public void onPick(String text, int position) {
				dayMinute = position;
				mMinutes = position;
				setView();
			}
		});
		// The AM/PM picker always starts on the pm string, whatever mHour is, and a pick on it
		// only logs. The saved hour comes from the hour picker alone.
		List<String> displayValues2 = new ArrayList<String>();
		displayValues2.add(StringUtil.getStringByResId(R.string.am));
		displayValues2.add(StringUtil.getStringByResId(R.string.pm));
		picker_apm.setDisplayValues(displayValues2);
		picker_apm.setPickedValue(StringUtil.getStringByResId(R.string.pm));
		picker_apm.setOnPickListener(new NumberPicker.OnPickListener() {

			@Override
			public void onPick(String text, int position) {
				Log.i("mcadklscmldsc", position + ">>>" + text);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		alarm = null;
	}

	private int mId;

	private int mHour;

	private int mMinutes;

	private Alarm alarm = null;

	private int dayHour, dayMinute;// 小时和分钟

	private List<String> listDays = new ArrayList<String>();

	/* 周的名称 */
	public static String[] dayOfWeeks = new String[] {
			StringUtil.getStringByResId(R.string.monday),
			StringUtil.getStringByResId(R.string.tuesday),
			StringUtil.getStringByResId(R.string.wednesday),
			StringUtil.getStringByResId(R.string.thursday),
			StringUtil.getStringByResId(R.string.friday),
			StringUtil.getStringByResId(R.string.saturday),
			StringUtil.getStringByResId(R.string.sunday) };

	private SharedPreferences sharedPreferences_tw;

	/**
	 * Overwrites id, time, days, vibrate, label and alert on the loaded alarm, so an alarm copied
	 * from another row is stored under mId. It returns what Alarms.setAlarm returns, which onClick
	 * ignores. alarm must be non-null by this point.
	 */
	private long saveAlarm() {

		alarm.id = mId;// 跟因类型id
		alarm.hour = mHour;
		alarm.minutes = mMinutes;
		alarm.vibrate = true;// 默认震动选择
		alarm.daysOfWeek = mDaysOfWeek;
		if (setType == 0) {
			alarm.label = StringUtil.getStringByResId(R.string.measure_reminder_bbt);
		} else if (setType == 1) {
			alarm.label = StringUtil.getStringByResId(R.string.measure_reminder_fetal);
		} else if (setType == 2) {
			alarm.label = StringUtil.getStringByResId(R.string.measure_reminder_fetal_move);
		}else if (setType==3) {
			alarm.label = StringUtil.getStringByResId(R.string.measure_reminder_weight);
		}
		// The system's current default alarm sound is read again each time the alarm is saved.
		alarm.alert = RingtoneManager.getActualDefaultRingtoneUri(this,
				RingtoneManager.TYPE_ALARM);

		return Alarms.setAlarm(this, alarm);
	}

	public static final int SET_DAYS = 1001;
	public static final int SET_NOTES = 1002;

	/**
	 * Shared by every instance; initData points it at the loaded alarm's own DaysOfWeek.
	 */
	public static Alarm.DaysOfWeek mDaysOfWeek = new Alarm.DaysOfWeek(0);

	/**
	 * getWeekdays is indexed by Calendar constants, so values reorders the locale's day names
	 * Monday first, as dayOfWeeks is ordered.
	 */
	String[] weeks = new DateFormatSymbols().getWeekdays();
	String[] values = { weeks[Calendar.MONDAY], weeks[Calendar.TUESDAY],
			weeks[Calendar.WEDNESDAY], weeks[Calendar.THURSDAY],
			weeks[Calendar.FRIDAY], weeks[Calendar.SATURDAY],
			weeks[Calendar.SUNDAY] };

	/**
	 * 根据时间切换上下午
	 */
	private int dayType = 0;

	/**
	 * Hours above 12 count as afternoon; for example, 15 becomes dayHour 3 with dayType 1. Both 12
	 * and 0 stay as they are with dayType 0.
	 */
	public void setView() {
		if (dayHour > 12) {
			dayType = 1;
			dayHour = dayHour - 12;
		} else {
			dayType = 0;
		}
	}

	@Override
	public MetaObject refresh() {
		return null;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public MetaObject loadData() {
		return null;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

}

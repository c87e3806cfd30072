/*
 * Shows the reminder alarms that fit the user's stage and lets each one be switched on or off or
 * opened for editing. initData reads UserInfoData.getUserStage() to choose rows and alarm ids
 * (stage "0" uses id 3, "2" uses ids 5 and 4, "3" uses id 9). It loads each alarm into
 * alarm1..alarm4, and initAlarm fills in its day text, its time and its switch, creating a default
 * alarm when none is stored. Tapping a row starts ClockSetting with a type of 0 to 3, and
 * onActivityResult then reruns initData so edits made there appear. A switch's checked state is
 * always the inverse of its alarm's enabled flag, both when shown and when saved.
 */
package com.calladex.nice.home.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.background.alarm.Alarm;
import com.calladex.nice.background.alarm.Alarms;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.metamodel.MetaObject;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.view.CheckSwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class Alarmclock extends MetaAbstractActivity {
	private TextView mtitle, mtel_day, mtel_time, tel_week_taixin,
			everday_times_taixin, everday_times_taidong, tel_week_taidong,
			mWeekWeightv, mTimesWeightTv;
	private CheckSwitchButton switchButton_tw, switch_taixin, switch_tiwen_taidong,mWeightSwitchBtn;
	private SharedPreferences sharedPreferences_tw, sharedPreferences_pl;
	/**
	 * Request code for every row edit; onActivityResult does not check it and reloads for any
	 * request or result.
	 */
	private final int SETTWAlarm = 1;
	/**
	 * These hold the alarms read under ids 3, 5, 4 and 9. Each stays null when its stage isn't
	 * current or nothing could be found, and the matching switch listener then does nothing.
	 */
	private Alarm alarm1 = null;// 体温闹钟
	private Alarm alarm2 = null;// 胎心
	private Alarm alarm3 = null;// 胎动
	private Alarm alarm4 = null;// 体重

	private RelativeLayout rl_day, rl_taixin, rl_taidong, mWeightRl;
	

	@Override
	public void onClick(View v) {
		// One intent serves all rows; ClockSetting maps the "type" extra 0, 1, 2 and 3 to alarm
		// ids 3, 5, 4 and 9.
		Intent mIntent = new Intent(this, ClockSetting.class);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.rl_day:
		case R.id.everday:
			bundle.putInt("type", 0);
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, SETTWAlarm);
			break;
		case R.id.rl_taixin:
			bundle.putInt("type", 1);
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, SETTWAlarm);
			break;
		case R.id.rl_taidong:
			bundle.putInt("type", 2);
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, SETTWAlarm);
			break;
		case R.id.rl_weight:
			bundle.putInt("type", 3);
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, SETTWAlarm);
			break;
		// These views open ClockSetting as type 1 through a plain extra and startActivity, so no
		// result comes back and this screen does not reload on return.
		case R.id.rl_pai2:
		case R.id.rl_pai:
		case R.id.pai:
		case R.id.pailuan:
			mIntent.putExtra("type", 1);
			startActivity(mIntent);
			break;
		default:
			break;
		}

	}

	/**
	 * Applies the flag to alarm1 only, through Alarms.enableAlarm, and does nothing while alarm1
	 * is null.
	 */
	private void updateIndicatorAndAlarm(boolean enabled) {
		if (alarm1 != null) {
			Alarms.enableAlarm(this, alarm1.id, enabled);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads even when the user left ClockSetting without saving. The listeners from the
		// first load are still attached, so if initAlarm's setChecked changes a switch, its
		// listener stores the same enabled value back.
		initData(null);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Sends an analytics event each time the screen comes to the front, including on return
		// from ClockSetting.
		MobclickAgent.onEvent(this, "AlarmClock");
	}
	@Override
	public void initView() {
		mtitle = (TextView) findViewById(R.id.title);
		mtel_day = (TextView) findViewById(R.id.tel_week);
		mtel_time = (TextView) findViewById(R.id.everday_times);
		tel_week_taixin = (TextView) findViewById(R.id.tel_week_taixin);
		tel_week_taidong = (TextView) findViewById(R.id.tel_week_taidong);
		mWeekWeightv = (TextView) findViewById(R.id.tv_week_weight);
		everday_times_taixin = (TextView) findViewById(R.id.everday_times_taixin);
		everday_times_taidong = (TextView) findViewById(R.id.everday_times_taidong);
		mTimesWeightTv = (TextView) findViewById(R.id.tv_times_weight);
		switch_taixin = (CheckSwitchButton) findViewById(R.id.switch_taixin);
		switchButton_tw = (CheckSwitchButton) findViewById(R.id.switch_tiwen);
		switch_tiwen_taidong = (CheckSwitchButton) findViewById(R.id.switch_tiwen_taidong);
		mWeightSwitchBtn = (CheckSwitchButton) findViewById(R.id.switch_weight);

		rl_day = (RelativeLayout) findViewById(R.id.rl_day);
		rl_taixin = (RelativeLayout) findViewById(R.id.rl_taixin);
		rl_taidong = (RelativeLayout) findViewById(R.id.rl_taidong);
		mWeightRl = (RelativeLayout) findViewById(R.id.rl_weight);
	}

	@Override
	public int getLayoutId() {
		return R.layout.alarmclock;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// A stage other than "0", "2" or "3" keeps the layout's own row visibility and loads no
		// alarm. In stage "2", alarm3 is loaded and set up while rl_taidong stays hidden.
		String userStage = UserInfoData.getUserStage();
		if ("0".equals(userStage)) {
			rl_day.setVisibility(View.VISIBLE);
			rl_taixin.setVisibility(View.GONE);
			rl_taidong.setVisibility(View.GONE);
			mWeightRl.setVisibility(View.GONE);
			alarm1 = Alarms.getAlarm(getContentResolver(), 3);
		} else if("2".equals(userStage)){
			rl_day.setVisibility(View.GONE);
			rl_taixin.setVisibility(View.VISIBLE);
			rl_taidong.setVisibility(View.GONE);
			mWeightRl.setVisibility(View.GONE);
			alarm2 = Alarms.getAlarm(getContentResolver(), 5);
			alarm3 = Alarms.getAlarm(getContentResolver(), 4);
		}else if ("3".equals(userStage)) {
			rl_day.setVisibility(View.GONE);
			rl_taixin.setVisibility(View.GONE);
			rl_taidong.setVisibility(View.GONE);
			mWeightRl.setVisibility(View.VISIBLE);
			alarm4 = Alarms.getAlarm(getContentResolver(), 9);
		}
		
		// Runs only for the types fetched in the current stage, and a field that is still null goes to
		// initAlarm's default branch. The listeners are attached below, after the switches are
		// set, so on first load no listener sees these setChecked calls.
		if ("0".equals(userStage)) initAlarm(alarm1, 3, mtel_day, mtel_time, switchButton_tw);
		if ("2".equals(userStage)) initAlarm(alarm2, 5, tel_week_taixin, everday_times_taixin, switch_taixin);
		if ("2".equals(userStage)) initAlarm(alarm3, 4, tel_week_taidong, everday_times_taidong, switch_tiwen_taidong);
		if ("3".equals(userStage)) initAlarm(alarm4, 9, mWeekWeightv, mTimesWeightTv, mWeightSwitchBtn);
		mtitle.setText(R.string.alarm_title);
		sharedPreferences_tw = this.getSharedPreferences("clocktw",
				Context.MODE_PRIVATE);
		sharedPreferences_pl = this.getSharedPreferences("clockpl",
				Context.MODE_PRIVATE);
		
		// Each listener stores the inverse of the checked state as enabled and saves the whole
		// alarm with Alarms.setAlarm.
		switch_taixin.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (alarm2!=null) {
					alarm2.enabled = !isChecked;
					Alarms.setAlarm(Alarmclock.this, alarm2);
				}
			}
		});
		
		switchButton_tw
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (alarm1!=null) {
							alarm1.enabled = !isChecked;
							Alarms.setAlarm(Alarmclock.this, alarm1);
							Log.i("cdscsdcads", alarm1+">>>");
						}
					}

				});
		switch_tiwen_taidong
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (alarm3!=null) {
							alarm3.enabled = !isChecked;
							Alarms.setAlarm(Alarmclock.this, alarm3);
						}
					}
				});
		mWeightSwitchBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (alarm4!=null) {
					alarm4.enabled = !isChecked;
					Alarms.setAlarm(Alarmclock.this, alarm4);
				}
			}
		});
	}

	/**
	 * id is used only in the null branch, to store the default under the right id and keep it in
	 * the matching field.
	 */
	private void initAlarm(Alarm alarmAlarm,int id,TextView mTel_time,TextView mTimes,CheckSwitchButton mSwitchButton){
		if (alarmAlarm!=null) {
			// The day text is treated as comma-separated, and split gives its entry count. For
			// example, five entries with no weekend name become a single workday label.
			String week =LanguageUtil.updateAlarmWeek(alarmAlarm.daysOfWeek.toString(this, true));
			String[] dayeek = week.split(",");
			// The Chinese weekend checks run on the whole string. A single day written as "星期一"
			// splits into "" and "一" and shows as "周一". Any other text, such as three listed days,
			// is shown unchanged.
			if (LanguageUtil.isChinese()) {
				if (dayeek.length == 5 && !week.contains("周日")
						&& !week.contains("周六")) {
					week = "工作日";
				} else if (week.contains("星期")) {
					String[] dayz = week.split("星期");
					week = "周" + dayz[1];
				} else if (TextUtils.isEmpty(week) || dayeek.length == 0) {
					week = "从不";
				}
			} else {
				if (dayeek.length == 5 && !week.contains("Sun")
						&& !week.contains("Sat")) {
					week = "Workday";
				} else if (TextUtils.isEmpty(week) || dayeek.length == 0) {
					week = "Never";
				}
			}
			mTel_time.setText(week);
			// Pads each part to two digits; for example, hour 7 and minutes 5 give "07:05".
			String hour = (alarmAlarm.hour >= 10 ? "" : "0") + alarmAlarm.hour;
			String minit = (alarmAlarm.minutes >= 10 ? "" : "0")
					+ alarmAlarm.minutes;
			mTimes.setText(hour + ":" + minit);
			// Checked means disabled, so an enabled alarm shows an unchecked switch.
			mSwitchButton.setChecked(!alarmAlarm.enabled);
		}else {
			// No alarm for this type yet: derive a default weekday 07:00 alarm from the first stored one
			Cursor cur = Alarms.getAlarmsCursor(getContentResolver());
			// If no alarm is stored at all, the copy stays null: nothing is shown or saved for
			// this row, and its field stays null.
			if (cur!=null) {
				if (cur.moveToNext()) {
					// Fields not overwritten below keep whatever the first cursor row gave them.
					alarmAlarm = new Alarm(cur);
				}
				cur.close();
			}
			if (alarmAlarm!=null) {
				Alarm.DaysOfWeek mDay = new Alarm.DaysOfWeek(0);
				mDay.set(0, true);
				mDay.set(1, true);
				mDay.set(2, true);
				mDay.set(3, true);
				mDay.set(4, true);
				// The copy is stored under this type's id, disabled, at 07:00 on days 0–4 (Monday
				// to Friday). It is also kept in the matching alarm1..alarm4 field so its switch
				// listener can save later toggles.
				alarmAlarm.id = id;
				alarmAlarm.enabled = false;
				alarmAlarm.hour = 7;
				alarmAlarm.minutes = 0;
				alarmAlarm.daysOfWeek = mDay;
				mTel_time.setText(R.string.work_day);
				mTimes.setText("07:00");
				// true matches enabled = false under the checked-means-disabled mapping.
				mSwitchButton.setChecked(true);
				Alarms.setAlarm(this, alarmAlarm);
				Alarms.addAlarm(this, alarmAlarm);
				if (id == 3) alarm1 = alarmAlarm;
				else if (id == 5) alarm2 = alarmAlarm;
				else if (id == 4) alarm3 = alarmAlarm;
				else if (id == 9) alarm4 = alarmAlarm;
			}
			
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

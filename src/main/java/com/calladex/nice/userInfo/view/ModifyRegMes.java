/*
 * An Android activity for completing one profile stage, chosen by the "state_flag" intent extra.
 * Flag "0" edits a date plus two cycle values, "2" edits a due date, and "3" edits baby birthday,
 * sex and breastfeeding. onCreate runs initView, then initData (which reads the extras, hides rows
 * and preloads "user_info"), then updateView. On save, onClick validates the fields for the
 * current flag and calls requestAutoRegister. That call sends a Volley GET request. On success it
 * updates the cached UserInfo, rewrites several alarms as disabled, returns RESULT_OK with the
 * flag and finishes. Dates come either from customView pickers or from CalculationBirthDay through
 * onActivityResult.
 */
package com.calladex.nice.userInfo.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.background.alarm.Alarm;
import com.calladex.nice.background.alarm.Alarms;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.greendao.DataSyncHelper;
import com.calladex.nice.greendao.MensesHelper;
import com.calladex.nice.userInfo.UserInfoCustomView;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.GsonUtils;
import com.calladex.nice.utils.LoadFileUtil;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.datePicker.DatePickerDialog;
import com.calladex.nice.view.pop.CyclePickerPop;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ModifyRegMes extends BaseFragmentActivity {
	private static final String TAG = "ModifyRegMes";
	private LinearLayout mModifyTime;
	private Button buttonSuButton;
	private TextView mtitle,mTextDaysTitle, mTextDays;
	private TextView pre_modify_day;
	private RequestQueue requestQueue;
	private ProgressDialog dialog;
	private UserInfo userInfo;
	/**
	 * Read once in initData; "0", "2" and "3" select which rows show, which checks onClick runs
	 * and which query parameters are sent, while any other value leaves save doing nothing.
	 */
	private String state_flag;
	private TextView mTextYujin, text_yuejing_day;
	private TextView mSaveTv;
	/**
	 * Date being edited for flags "0" and "2"; onClick passes it as both last_period and
	 * expected_date, and requestAutoRegister uses whichever one matches the flag.
	 */
	private String mPickedDate;
	/**
	 * Loaded from userInfo for flag "0"; after a successful save, an empty value here makes the
	 * response handler call MensesHelper.insertMenses.
	 */
	private String cycledays, yuejingdays;
	private String mBabyBirthDay;
	private TextView mBabyBirthdayTv;
	private DatePickerDialog mBirthdayPicker;
	private TextView mBabySexTv;
	private TextView mBreastfeedingTv;
	private int mPickedSex;
	/**
	 * Stays null until a value is loaded or picked; onClick refuses to save flag "3" while it is
	 * null, and mBreastfeeding below follows the same rule.
	 */
	private Boolean mBabySex = null;
	private int mPickedBreastfeeding;
	private Boolean mBreastfeeding = null;
	/**
	 * Must be set before initView runs, because initView uses it to hide or show R.id.block.
	 */
	private boolean mTipsCenter;
	private UserInfoCustomView customView;
	/**
	 * Lets customView edit mTextYujin; onClick later reads that view's text, so whatever
	 * customView writes there is what gets submitted as period_cycle.
	 */
	private void resetCycle() {
		customView.setMenstrualCycle(mTextYujin, 14, 90, 42);
	}

	/**
	 * Same arrangement as resetCycle, but for text_yuejing_day, whose text is submitted as
	 * period_days.
	 */
	private void resetDays() {
		customView.setMenstrualCycle(text_yuejing_day, 2, 14, 8);
	}

	private Calendar calendar = Calendar.getInstance();
	private Calendar modDay = Calendar.getInstance();
	/**
	 * Used as the request code for CalculationBirthDay; onActivityResult compares it to
	 * requestCode, not to resultCode.
	 */
	private final int RESULTCODE = 2003;
	/**
	 * Binds the views that initData and updateView write to, so it has to run first; the save text
	 * view routes its clicks to this activity's onClick.
	 */
	public void initView() {
		mTextDays = (TextView) findViewById(R.id.text_days);
		mTextDaysTitle = (TextView) findViewById(R.id.text_title);
		mModifyTime = (LinearLayout) findViewById(R.id.modify_time);
		buttonSuButton = (Button) findViewById(R.id.md_submit);
		mTextYujin = (TextView) findViewById(R.id.text_cycles_day);
		mtitle = (TextView) findViewById(R.id.title);
		pre_modify_day = (TextView) findViewById(R.id.pre_modify_day);
		text_yuejing_day = (TextView) findViewById(R.id.text_yuejing_day);
		// 给文字加上下划线
		pre_modify_day.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mSaveTv = (TextView) findViewById(R.id.addtw_save);
		mSaveTv.setVisibility(View.VISIBLE);
		mSaveTv.setText(R.string.app_finish);
		mSaveTv.setTextColor(android.graphics.Color.parseColor("#42c2db"));
		mSaveTv.setOnClickListener(this);
		mBabyBirthdayTv = (TextView) findViewById(R.id.tv_baby_birthday);
		mBabySexTv = findViewById(R.id.tv_baby_sex);
		mBreastfeedingTv = findViewById(R.id.tv_breastfeeding);
		findViewById(R.id.block).setVisibility(mTipsCenter ? View.GONE : View.VISIBLE);
	}

	/**
	 * Copies the fields into the text rows; a null userInfo shows placeholders for every flag,
	 * even when flag "2" has already put a default date in mPickedDate.
	 */
	public void updateView() {
		if (userInfo == null){
			mTextDays.setText(R.string.please_enter);
			mTextYujin.setText(R.string.please_enter);
			text_yuejing_day.setText(R.string.please_enter);
		} else if ("0".equals(state_flag)){
			// All three values must be present, otherwise all three rows show please_enter;
			// onClick compares against that same placeholder to detect missing input.
			if (!TextUtils.isEmpty(mPickedDate) && !TextUtils.isEmpty(cycledays) && !TextUtils.isEmpty(yuejingdays)){
				mTextDays.setText(DateUtils.getDate(mPickedDate));
				mTextYujin.setText(cycledays);
				text_yuejing_day.setText(yuejingdays);
			} else {
				mTextDays.setText(R.string.please_enter);
				mTextYujin.setText(R.string.please_enter);
				text_yuejing_day.setText(R.string.please_enter);
			}
		} else if ("2".equals(state_flag)){
			if (TextUtils.isEmpty(mPickedDate)){
				mTextDays.setText(R.string.please_enter);
			} else {
				mTextDays.setText(DateUtils.getDate(mPickedDate));
			}
		} else if ("3".equals(state_flag)){
			setAfterPregnantInfo();
		}
	}

	/**
	 * Creates customView only once, reads the extras, sets up the rows for the current flag, and
	 * finishes with updateView.
	 */
	public void initData() {
		if (customView == null) {
			customView = new UserInfoCustomView(this);
		}
		Intent intent = getIntent();
		state_flag = intent.getStringExtra("state_flag");
		mtitle.setText(R.string.perfect_info);

		userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
		if ("0".equals(state_flag)) {
			mTextDaysTitle.setText(R.string.last_menstrual_start_time);
			if (null != userInfo) {
				mPickedDate = userInfo.getUser_last_period();
				cycledays = userInfo.getUser_period_cycle();
				yuejingdays = userInfo.getUser_period_days();
			}
			mModifyTime.setVisibility(View.GONE);
		} else if ("2".equals(state_flag)) {
			mTextDaysTitle.setText(R.string.due_date);
			if (null != userInfo) {
				mPickedDate = userInfo.getUser_expected_date();
			}
			// With no stored due date, the default is nine calendar months from now, a span of
			// about 270 to 276 days, which fits inside the 1..281 window onClick checks.
			if (TextUtils.isEmpty(mPickedDate)) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				cal.add(Calendar.MONTH, 9);
				mPickedDate = DateUtils.format(cal.getTimeInMillis(), "yyyy-MM-dd");
			}
			((View) findViewById(R.id.r_yujin).getParent()).setVisibility(View.GONE);
			findViewById(R.id.img_yujin).setVisibility(View.GONE);
			findViewById(R.id.line22).setVisibility(View.GONE);
			((View) findViewById(R.id.r_yujin_days).getParent()).setVisibility(View.GONE);
		} else if ("3".equals(state_flag)) {
			// Flag "3" swaps the pregnancy block for the baby block and wires the sex and
			// breastfeeding pickers.
			findViewById(R.id.ll_pregnant_info).setVisibility(View.GONE);
			findViewById(R.id.ll_baby_info).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_baby_sex).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choseSex(v);
				}
			});
			findViewById(R.id.rl_breastfeeding).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choseBreastfeeding(v);
				}
			});
			setAfterPregnantInfo();
			String date = userInfo.getUserBabyBirthday();
			long defaultBirthday = System.currentTimeMillis();
			// Expects a year-month-day string; the month is reduced by one because Calendar months
			// start at zero, so a month of 3 sets Calendar month 2; any parse error keeps the
			// current time as the default.
			if (!TextUtils.isEmpty(date)) {
				try {
					String[] split = date.split("-");
					int year = Integer.parseInt(split[0]);
					int month = Integer.parseInt(split[1]);
					int day = Integer.parseInt(split[2]);
					mCalendar.set(year, month - 1, day);
					defaultBirthday = mCalendar.getTimeInMillis();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Final copy so the click listener below can read the default birthday.
			final long finalDefaultBirthday = defaultBirthday;
			mBabyBirthdayTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picker is built once. The maximum is set from mCalendar at the current
					// time, then the minimum from mCalendar moved back two years, and only then is
					// mCalendar set to the default birthday; reordering these steps changes which
					// values the picker receives.
					if (null == mBirthdayPicker) {
						mCalendar.setTimeInMillis(System.currentTimeMillis());
						mBirthdayPicker = new DatePickerDialog(ModifyRegMes.this, new DatePickerDialog.OnDatePickedListener() {
							@Override
							public void onDatePicked(int year, int month, int day) {
								// Zero-pads month and day, so month 3 and day 7 give "...-03-07";
								// the month arrives 1-based here, which is why mCalendar gets
								// month - 1, and the picked date becomes the default the next time
								// the picker opens.
								mBabyBirthDay = year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
								mBabyBirthdayTv.setText(DateUtils.getDate(mBabyBirthDay));
								mCalendar.set(year, month - 1, day);
							}
						});
						mBirthdayPicker.setMaxPickRange(mCalendar);
						mCalendar.setTimeInMillis(System.currentTimeMillis());
						mCalendar.add(Calendar.YEAR, -2);
						mBirthdayPicker.setMinPickRange(mCalendar);
						mCalendar.setTimeInMillis(finalDefaultBirthday);
					}
					// Reapplied on every open, so after a pick the picker reopens on the picked
					// date.
					mBirthdayPicker.setDefaultValue(mCalendar);
					mBirthdayPicker.create().show(v);
				}
			});
		}

		updateView();
	}

	/**
	 * "1" maps to male/yes at list index 0, and any other non-empty value maps to female/no at
	 * index 1; an empty value leaves the Boolean null, so saving stays blocked until the user
	 * picks.
	 */
	private void setAfterPregnantInfo() {
		String sex = userInfo.getUserBabySex();
		if (!TextUtils.isEmpty(sex)) {
			mBabySex = sex.equals("1");
			mPickedSex = mBabySex ? 0 : 1;
			mBabySexTv.setText(mBabySex ? R.string.male : R.string.female);
		} else {
			mBabySexTv.setText(R.string.please_enter);
		}
		String breastfeeding = userInfo.getBreastfeeding();
		if (!TextUtils.isEmpty(breastfeeding)) {
			mBreastfeeding = breastfeeding.equals("1");
			mPickedBreastfeeding = mBreastfeeding ? 0 : 1;
			mBreastfeedingTv.setText(mBreastfeeding ? R.string.yes : R.string.no);
		} else {
			mBreastfeedingTv.setText(R.string.please_enter);
		}
		mBabyBirthDay = userInfo.getUserBabyBirthday();
		if (!TextUtils.isEmpty(mBabyBirthDay)) {
			mBabyBirthdayTv.setText(DateUtils.getDate(mBabyBirthDay));
		} else {
			mBabyBirthdayTv.setText(R.string.please_enter);
		}
	}

	/**
	 * The list order (male, then female) must stay aligned with the index mapping: index 0 means
	 * true, which onClick submits as "1".
	 */
	private void choseSex(View anchor) {
		final List<String> list = new ArrayList<>();
		list.add(getString(R.string.male));
		list.add(getString(R.string.female));
		new CyclePickerPop(ModifyRegMes.this, new CyclePickerPop.CyclePickerListener() {
			@Override
			public void onPicked(String value) {
				mBabySexTv.setText(value);
				mPickedSex = list.indexOf(value);
				mBabySex = (mPickedSex == 0);
			}
		}).setValues(list).setUnit("").setDefaultPosition(mPickedSex).create().showPop(anchor);
	}

	/**
	 * Same index rule as choseSex: "yes" is at index 0, maps to true, and is submitted as "1".
	 */
	private void choseBreastfeeding(View anchor) {
		final List<String> list = new ArrayList<>();
		list.add(getString(R.string.yes));
		list.add(getString(R.string.no));
		new CyclePickerPop(ModifyRegMes.this, new CyclePickerPop.CyclePickerListener() {
			@Override
			public void onPicked(String value) {
				mBreastfeedingTv.setText(value);
				mPickedBreastfeeding = list.indexOf(value);
				mBreastfeeding = (mPickedBreastfeeding == 0);
			}
		}).setValues(list).setUnit("").setDefaultPosition(mPickedBreastfeeding).create().showPop(anchor);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case RESULT_OK:
				if (requestCode == RESULTCODE) {
					mPickedDate = data.getStringExtra("expectData");
					mTextDays.setText(DateUtils.getDate(mPickedDate));
					// A fresh customView drops an earlier pick, so the calculator's date is the one saved.
					customView = new UserInfoCustomView(this);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 提交完善的用户信息，成功后更新本地用户信息并关闭相关提醒
	 */
	public void requestAutoRegister(final String flag, final String period_cycle, final String period_days, final String last_period, final String expected_date, final String babyBirthday, final String babySex, final String breastfeeding) {
		// The dialog and request queue are created on first use and reused for later submissions;
		// onDestroy releases both.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		dialog.setMessage(this.getString(R.string.loading));
		dialog.show();

		// Parameters are appended by plain string concatenation; for flag "3" the values are never
		// null, because onClick refuses to save while any of them is missing.
		String hostUrl = AppConfig.getHostUrl("WomanMama", "perfect_base");
		StringBuilder metaUrl = new StringBuilder(hostUrl);
		metaUrl.append("&flag=" + flag);
		if ("0".equals(flag) && last_period != null) {
			metaUrl.append("&period_cycle=" + period_cycle);
			metaUrl.append("&period_days=" + period_days);
			metaUrl.append("&last_period=" + last_period);
		} else if ("2".equals(flag) && expected_date != null) {
			Log.d("expectDate", expected_date);
			metaUrl.append("&expected_date=" + expected_date);
		} else if ("3".equals(flag)) {
			metaUrl.append("&baby_birthday=" + babyBirthday);
			metaUrl.append("&baby_sex=" + babySex);
			metaUrl.append("&breast_milk=" + breastfeeding);
		}
		Log.d("metaUrl", metaUrl.toString());
		// With no body, this Volley constructor sends a GET request; both listeners run on the
		// main thread.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(metaUrl.toString(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (dialog != null) {
					dialog.dismiss();
				}
				try {
					// A response without "status" only dismisses the dialog, and any status other
					// than 1 shows the server message and keeps the screen open for another try.
					if (response != null && response.has("status")) {
						Log.d("metaData", response.toString());
						Log.d("metaData2", "flag=" + flag + " -----  " + response.toString());
						int status = response.getInt("status");
						String msg = response.getString("msg");

						if (status == 1) {
							// The alarms with ids 3 through 10 are loaded before branching; each
							// flag branch writes back some of them as disabled, and four more are
							// disabled after the branch for every flag.
							Alarm periodRemind = Alarms.getAlarm(getContentResolver(), 3);
							Alarm ovulRemind = Alarms.getAlarm(getContentResolver(), 5);
							Alarm pregRemind = Alarms.getAlarm(getContentResolver(), 4);
							Alarm vitamRemind = Alarms.getAlarm(getContentResolver(), 6);
							Alarm produceRemind = Alarms.getAlarm(getContentResolver(), 7);
							Alarm postProdRemind = Alarms.getAlarm(getContentResolver(), 8);
							Alarm babyWeekRemind = Alarms.getAlarm(getContentResolver(), 9);
							Alarm retreatRemind = Alarms.getAlarm(getContentResolver(), 10);
							// This local variable shadows the field: the cached profile from
							// UserInfoData is edited, then saved back as JSON further down.
							UserInfo userInfo = UserInfoData.getUserInfo();

							userInfo.setUser_stage_flag(flag);
							if ("0".equals(flag)) {
								userInfo.setUser_period_days(period_days);
								userInfo.setUser_period_cycle(period_cycle);
								userInfo.setUser_last_period(last_period);
								// A non-numeric period_days throws here; the catch below then
								// shows the network-retry toast and the screen stays open.
								int mensesLen = Integer.parseInt(period_days);
								// mPickedDate is already non-empty after onClick's checks, so in
								// practice the insert happens when the loaded cycle or days value
								// was empty.
								if (TextUtils.isEmpty(mPickedDate) || TextUtils.isEmpty(cycledays) || TextUtils.isEmpty(yuejingdays)) {
									if (!TextUtils.isEmpty(last_period)) {
										MensesHelper.insertMenses(last_period, mensesLen);
									}
								}
								// Both lengths are stored as integers under the "object2"
								// preferences group.
								SharedPreferencesUtil.put("object2", "CALENDER_MENSES_LEN", mensesLen);
								SharedPreferencesUtil.put("object2", "CALENDER_CYCLE_LEN", Integer.parseInt(period_cycle));
								if (periodRemind != null) {
									// Bits 0 through 4 are set, and the alarm is rewritten with id
									// 3 at 7:00 but left disabled.
									Alarm.DaysOfWeek alarmWeek = new Alarm.DaysOfWeek(0);
									alarmWeek.set(0, true);
									alarmWeek.set(1, true);
									alarmWeek.set(2, true);
									alarmWeek.set(3, true);
									alarmWeek.set(4, true);
									periodRemind.id = 3;
									periodRemind.enabled = false;
									periodRemind.hour = 7;
									periodRemind.minutes = 0;
									periodRemind.daysOfWeek = alarmWeek;
									Alarms.setAlarm(ModifyRegMes.this, periodRemind);
								}
								if (ovulRemind != null) {
									ovulRemind.enabled = false;
									Alarms.setAlarm(ModifyRegMes.this, ovulRemind);
								}
								if (pregRemind != null) {
									pregRemind.enabled = false;
									Alarms.setAlarm(ModifyRegMes.this, pregRemind);
								}
								if (babyWeekRemind != null) {
									babyWeekRemind.enabled = false;
									Alarms.setAlarm(ModifyRegMes.this, babyWeekRemind);
								}
							} else if ("2".equals(flag)) {
								userInfo.setUser_expected_date(expected_date);
								// The same bits 0 to 4 at 7:00 pattern is applied to alarms 5 and
								// 4, both saved disabled.
								Alarm.DaysOfWeek alarmWeek = new Alarm.DaysOfWeek(0);
								alarmWeek.set(0, true);
								alarmWeek.set(1, true);
								alarmWeek.set(2, true);
								alarmWeek.set(3, true);
								alarmWeek.set(4, true);
								if (ovulRemind != null) {
									ovulRemind.id = 5;
									ovulRemind.enabled = false;
									ovulRemind.hour = 7;
									ovulRemind.minutes = 0;
									ovulRemind.daysOfWeek = alarmWeek;
									Alarms.setAlarm(ModifyRegMes.this, ovulRemind);
								}
								if (pregRemind != null) {
									pregRemind.id = 4;
									pregRemind.enabled = false;
									pregRemind.hour = 7;
									pregRemind.minutes = 0;
									pregRemind.daysOfWeek = alarmWeek;
									Alarms.setAlarm(ModifyRegMes.this, pregRemind);
								}
								Log.i("cdskcadsdca", "" + periodRemind);
								if (periodRemind != null) {
									periodRemind.enabled = false;
									Alarms.setAlarm(ModifyRegMes.this, periodRemind);
								}
								if (babyWeekRemind != null) {
									babyWeekRemind.enabled = false;
									Alarms.setAlarm(ModifyRegMes.this, babyWeekRemind);
								}
								Log.i("cdskcadsdca", "" + periodRemind);
								// Only flag "2" starts the background resync; it runs alongside
								// the rest of this handler rather than after it.
								asyncTaskPullData.execute();
							} else if ("3".equals(flag)) {
								userInfo.setUserBabyBirthday(babyBirthday);
								userInfo.setUserBabySex(babySex);
								userInfo.setBreastfeeding(breastfeeding);
								// Only alarm 9 gets the full schedule rewrite here; the other
								// alarms are just disabled.
								Alarm.DaysOfWeek alarmWeek = new Alarm.DaysOfWeek(0);
								alarmWeek.set(0, true);
								alarmWeek.set(1, true);
								alarmWeek.set(2, true);
								alarmWeek.set(3, true);
								alarmWeek.set(4, true);
								if (periodRemind != null) {
									periodRemind.enabled = false;
									Alarms.setAlarm(ModifyRegMes.this, periodRemind);
								}
								if (ovulRemind != null) {
									ovulRemind.enabled = false;
									Alarms.setAlarm(ModifyRegMes.this, ovulRemind);
								}
								if (pregRemind != null) {
									pregRemind.enabled = false;
									Alarms.setAlarm(ModifyRegMes.this, pregRemind);
								}
								if (babyWeekRemind != null) {
									babyWeekRemind.id = 9;
									babyWeekRemind.enabled = false;
									babyWeekRemind.hour = 7;
									babyWeekRemind.minutes = 0;
									babyWeekRemind.daysOfWeek = alarmWeek;
									Alarms.setAlarm(ModifyRegMes.this, babyWeekRemind);
								}
							}
							// Saves the profile after the flag branch has updated it, so every
							// flag's changes are stored together.
							UserInfoData.saveUserInfo(GsonUtils.getInstance().toJson(userInfo));
							if (vitamRemind != null) {
								vitamRemind.enabled = false;
								Alarms.setAlarm(ModifyRegMes.this, vitamRemind);
							}
							if (produceRemind != null) {
								produceRemind.enabled = false;
								Alarms.setAlarm(ModifyRegMes.this, produceRemind);
							}
							if (postProdRemind != null) {
								postProdRemind.enabled = false;
								Alarms.setAlarm(ModifyRegMes.this, postProdRemind);
							}
							if (retreatRemind != null) {
								retreatRemind.enabled = false;
								Alarms.setAlarm(ModifyRegMes.this, retreatRemind);
							}

							ToastUtil.show(ModifyRegMes.this, "" + msg);
							LoadFileUtil.getInstance().stopLoading();
							// The caller receives the submitted flag in the "flag" extra.
							setResult(RESULT_OK, new Intent().putExtra("flag", flag));
							finish();
						} else {
							ToastUtil.show(ModifyRegMes.this, "" + msg);
						}
					}
				} catch (Exception e) {
					if (dialog != null) {
						dialog.dismiss();
					}
					ToastUtil.show(ModifyRegMes.this, R.string.check_network_retry);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialog != null) {
					dialog.dismiss();
				}
				ToastUtil.showToast(ModifyRegMes.this.getString(R.string.network_request_failed));
			}
		});
		requestQueue.add(jsonRequest);
	}

	/**
	 * A single instance held by the activity; an AsyncTask instance can be executed only once, so
	 * this resync runs at most once per activity instance.
	 */
	private final AsyncTask asyncTaskPullData = new AsyncTask() {
		@Override
		protected Object doInBackground(Object[] params) {
			// Clears the local database before pulling, so the pulls refill it from the server.
			DBHelper.getInstance().clearAllData();
			DataSyncHelper.getInstance().syncTemperaturePull();
			DataSyncHelper.getInstance().updataTongfang();
			DataSyncHelper.getInstance().syncMensesPull();
			DataSyncHelper.getInstance().syncFetalPull();
			DataSyncHelper.getInstance().syncWeightPull();
			DataSyncHelper.getInstance().syncBabyWeightPull();
			return null;
		}
	};
	/**
	 * Shared by birthday parsing, the picker bounds and the picked date, so each use changes what
	 * the next one starts from.
	 */
	private final Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
	/**
	 * The order matters: the layout must exist before initView, and "fromHome" must be read before
	 * initView uses mTipsCenter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyregmes);
		Intent intent = getIntent();
		if (null != intent && intent.hasExtra("fromHome")) {
			mTipsCenter = intent.getBooleanExtra("fromHome", false);
		}
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog and stopping the queue keeps later request work from running
		// against a closed screen.
		super.onDestroy();
		if (null != dialog) dialog.dismiss();
		if (null != requestQueue) requestQueue.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.addtw_save:
				boolean isSave = false;
				if ("3".equals(state_flag)) {
					if (TextUtils.isEmpty(mBabyBirthDay)) {
						ToastUtil.show(this, R.string.baby_birthday_empty_tips);
					} else if (null == mBabySex) {
						ToastUtil.show(this, R.string.baby_sex_empty_tips);
					} else if (null == mBreastfeeding) {
						ToastUtil.show(this, R.string.breastfeeding_empty_tips);
					} else {
						isSave = true;
					}
				} else if ("2".equals(state_flag)) {
					// A date chosen through customView since the screen opened or CalculationBirthDay
					// returned overrides the one loaded or returned.
					String value = customView.getDate(); if (!TextUtils.isEmpty(value)) mPickedDate = value;
					if (TextUtils.isEmpty(mPickedDate)) {
						ToastUtil.show(this, R.string.due_date_empty_tips);
					} else {
						Integer days = DateUtils.differentDays(DateUtils.getCurrentDate("yyyy-MM-dd"), mPickedDate);
						if (null == days || days < 1 || days > 281) {
							ToastUtil.show(this, R.string.due_date_invalid_warning);
							// After a rejection the shown date resets to today, which fails the
							// same check, so the user has to pick again.
							mPickedDate = DateUtils.getCurrentDate("yyyy-MM-dd");
							mTextDays.setText(DateUtils.getDate(mPickedDate));
						} else {
							isSave = true;
						}
					}
				} else if ("0".equals(state_flag)) {
					String value = customView.getDate(); if (!TextUtils.isEmpty(value)) mPickedDate = value;
					if (TextUtils.isEmpty(mPickedDate)) {
						ToastUtil.show(this, R.string.last_period_empty_tips);
					} else {
						// Reads the text views rather than fields, so values written by the
						// customView pickers count, and the placeholder text counts as missing.
						String yujin = mTextYujin.getText().toString();
						if (TextUtils.isEmpty(yujin) || getString(R.string.please_enter).equals(yujin)) {
							ToastUtil.show(this, R.string.cycle_length_empty_tips);
						} else {
							String yuejing = text_yuejing_day.getText().toString();
							if (TextUtils.isEmpty(yuejing) || getString(R.string.please_enter).equals(yuejing)) {
								ToastUtil.show(this, R.string.days_period_empty_tips);
							} else {
								isSave = true;
							}
						}
					}
				}
				if (isSave) {
					// The same mPickedDate fills both date arguments, and the Booleans become "1",
					// "0" or null.
					requestAutoRegister(state_flag, mTextYujin.getText().toString(), text_yuejing_day.getText()
							.toString(), mPickedDate, mPickedDate, mBabyBirthDay, null != mBabySex  ? String.valueOf(mBabySex ? 1 : 0) : null, null != mBreastfeeding  ? String.valueOf(mBreastfeeding ? 1 : 0) : null);
				}
				break;
			case R.id.modify_day:
				// These customView pickers write into mTextDays; onClick collects the chosen date
				// back through customView.getDate().
				if ("0".equals(state_flag)) {
					customView.setLastPeriod(mTextDays, false);
				} else if ("2".equals(state_flag)) {
					customView.setDueDate(mTextDays);
				}
				break;
			case R.id.r_yujin:
				resetCycle();
				break;
			case R.id.r_yujin_days:
				resetDays();
				break;
			case R.id.modify_time:
			case R.id.pre_modify_day:
				// Both views open CalculationBirthDay; its result comes back through
				// onActivityResult under RESULTCODE.
				Intent intent0 = new Intent(this, CalculationBirthDay.class);
				intent0.putExtra("showTopRight", true);
				startActivityForResult(intent0, RESULTCODE);
				break;
			default:
				break;
		}
	}
}

package com.calladex.nice.activate.view.firstlogin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.greendao.Menses;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.datePicker.DatePickerDialog;
import com.calladex.nice.view.pop.CyclePickerPop;
import com.calladex.nice.view.wheelview.ScreenInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Collects the last period start, cycle length and period length. It stores them locally and
 * passes them to CreateAccount together with the sign-up extras from the previous screen.
 */
public class BeforePregnancy extends BaseFragmentActivity {

	private ImageView ivBack;
	private TextView tvLastPeriod;
	TextView tvCycle;
	private TextView tvdates;
	private Button btnCommit;
	private Calendar calendar;
	ScreenInfo screenInfo;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	boolean isFalse = false;
	private int currYear;
	private int currMonth;
	private Date selectedDate;// 上次月经日期
	private String lastPeriod, cycle, dates, phone, password, code;
	private String type, type_uid,access_token;
	private static final String STATE_FLAG = "0";
	private Menses insertedStart, insertedEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_pre);
		initView();
		initData();
	}

	public void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvLastPeriod = (TextView) findViewById(R.id.tv_last_period);
		tvCycle = (TextView) findViewById(R.id.tv_menstrual_cycle);
		tvdates = (TextView) findViewById(R.id.tv_menstrual_dates);
		btnCommit = (Button) findViewById(R.id.btn_commit);
	}

	public void initData() {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		password = intent.getStringExtra("password");
		code = intent.getStringExtra("code");
		type = intent.getStringExtra("type");
		type_uid = intent.getStringExtra("type_uid");
		access_token = intent.getStringExtra("access_token");
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvLastPeriod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectLastPeriod(v);
			}
		});
		tvCycle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CyclePickerPop heightPicker = new CyclePickerPop(BeforePregnancy.this, new CyclePickerPop.CyclePickerListener() {

					@Override
					public void onPicked(String value) {
						tvCycle.setText(value);
					}
				});
				// Cycle length is picked from 14 to 90 days, default 28.
				heightPicker.setValueRange(14, 90).setDefaultValue(28).create().showPop(v);
			}
		});
		tvdates.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CyclePickerPop heightPicker = new CyclePickerPop(BeforePregnancy.this, new CyclePickerPop.CyclePickerListener() {

					@Override
					public void onPicked(String value) {
						tvdates.setText(value);
					}
				});
				// Period length is picked from 2 to 14 days, default 5.
				heightPicker.setValueRange(2, 14).setDefaultValue(5).create().showPop(v);
			}
		});
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// With no date picked this becomes "", so the empty check below rejects it.
					lastPeriod = selectedDate != null ? DateUtils.format(selectedDate, "yyyy-MM-dd") : "";
					cycle = tvCycle.getText().toString().trim();
					dates = tvdates.getText().toString().trim();
				if (lastPeriod.length() == 0) {
					ToastUtil.showToast(getString(R.string.select_last_menstrual_start_time));
					return;
				}
				if (cycle.length() == 0) {
					ToastUtil.showToast(getString(R.string.choose_cycle_days));
					return;
				}
				if (dates.length() == 0) {
					ToastUtil.showToast(getString(R.string.choose_menstrual_days));
					return;
				}
				Intent intent = new Intent(BeforePregnancy.this, CreateAccount.class);
				intent.putExtra("state_flag", STATE_FLAG);
				intent.putExtra("last_period", lastPeriod);
				intent.putExtra("cycle", cycle);
				intent.putExtra("period_days", dates);
				intent.putExtra("login", phone);
				intent.putExtra("password", password);
				intent.putExtra("code", code);
				intent.putExtra("type", type);
				intent.putExtra("type_uid", type_uid);
				intent.putExtra("access_token", access_token);
				// Fallbacks for text that is not a number. Both values are parsed in one try, so
				// if dates fails, cycle is never parsed and stays 28.
				int menses = 5;
                int cycle = 28;
                try {
                    menses = Integer.parseInt(dates);
                    cycle = Integer.parseInt(BeforePregnancy.this.cycle);
                } catch (Exception e) {
                }

                // The last day is start plus length minus one. A 5-day period starting 01-30 ends
                // 02-03.
                String end = dayToDaysFormate(lastPeriod,menses-1);//月经最后一天
                String start = dayToDaysFormate(lastPeriod,0);//月经第一天
                // The uid must be a numeric string. Integer.parseInt throws otherwise, and the
                // commit stops before anything is written or started.
                Menses menses1 = new Menses(null, Integer.parseInt(Token.getInstance().getUid()), start, 1, 0, 1);
                Menses menses2 = new Menses(null, Integer.parseInt(Token.getInstance().getUid()), end, 2, 1, 1);
                // Records are written at commit, before CreateAccount runs.
                if (insertedEnd != null) {
                    DBHelper.getInstance().getMensesDao().delete(insertedEnd);
                    DBHelper.getInstance().getMensesDao().delete(insertedStart);
                }
                DBHelper.getInstance().getMensesDao().insert(menses2);//先插入结束
                DBHelper.getInstance().getMensesDao().insert(menses1);
                insertedEnd = menses2;
                insertedStart = menses1;
                // Stored as ints. When parsing failed, the fallback values are stored instead.
                SharedPreferencesUtil.put("object2", "CALENDER_MENSES_LEN", menses);
                SharedPreferencesUtil.put("object2", "CALENDER_CYCLE_LEN", cycle);
                
				startActivity(intent);

			}
		});
	}

	private void selectLastPeriod(View view) {
		DatePickerDialog.OnDatePickedListener listener = new DatePickerDialog.OnDatePickedListener() {
			@Override
			public void onDatePicked(int year, int month, int day) {
				// Month and day are unpadded, for example "-3-7". SimpleDateFormat still parses
				// them against MM and dd, and the picker's 1-based month matches MM.
				String date = "" + year + "-" + month + "-" + day;
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					selectedDate = sdf.parse(date);// 上次月经日期
				} catch (Exception e) {
					ToastUtil.show(BeforePregnancy.this,
							BeforePregnancy.this.getString(R.string.choose_deta_error));
					e.printStackTrace();
				}
				tvLastPeriod.setText(DateUtils.getDate(date));
			}
		};
		// A new dialog each time, so a previous choice is not offered as the default.
		DatePickerDialog picker = new DatePickerDialog(this, listener);
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		picker.setMaxPickRange(calendar);// 最大时间可选今天

		// 3个月之前
		calendar.add(Calendar.MONTH, -3);
		picker.setMinPickRange(calendar);
		picker.create().show(view);
	}

	/**
	 * Returns true only for a picked date from today back to 65 days ago. With no date picked it
	 * returns false.
	 */
	public boolean isCanUse() {
		isFalse = true;
		if (selectedDate != null) {
			long cd = System.currentTimeMillis() / 1000;
			long modDay = selectedDate.getTime() / 1000;// 上一次经期的日期
			// Whole days by integer division, for example 2592000 s / 86400 = 30. Division
			// truncates toward zero, so a date less than a day ahead also gives 0. The day == 0
			// branch then makes a second check through TimeHelper.
			long day = (cd - modDay) / (60 * 60 * 24);
			Log.d("yzh", "modDay=" + modDay + "calendar=" + cd + "day=" + day);
			if (day < 0) {
				ToastUtil.show(this, "Please choose an earlier date");
			} else if (day > 65) {
				ToastUtil.show(this, "More than 65 days from last period, please check again");
			} else {
				isFalse = false;
				if (day == 0) {
					if (1 == TimeHelper.isBeforeToday(selectedDate.getTime() / 1000)) {
						isFalse = true;
						ToastUtil.show(this, "Please choose an earlier date");
					}
				}
			}
		}
		return !isFalse;
	}
    /**
     * Adds dayAdd days to a yyyy-MM-dd string and returns it zero-padded. Calendar carries the
     * count over month and year ends.
     */
    private String dayToDaysFormate(String day,int dayAdd){
        Calendar cd = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd");
        String modifyDay = "";
        try {
            cd.setTime(sdf.parse(day));
            cd.add(Calendar.DATE, dayAdd);
            String ms = "";
            String ds = "";
            // MONTH is zero-based, so a value below 9 means months 1 to 9, which need a leading
            // zero.
            if(cd.get(Calendar.MONTH)<9){
                ms = "0"+(cd.get(Calendar.MONTH)+1);
            }else{
                ms = ""+(cd.get(Calendar.MONTH)+1);
            }
            if(cd.get(Calendar.DAY_OF_MONTH)<10){
                ds = "0"+cd.get(Calendar.DAY_OF_MONTH);
            }else{
                ds = ""+cd.get(Calendar.DAY_OF_MONTH);
            }
            modifyDay = cd.get(Calendar.YEAR) + "-" + ms+ "-" + ds;
            return modifyDay;
        } catch (ParseException e) {
            e.printStackTrace();
            // On unparseable input this returns the text of R.string.error instead of a date.
            return getString(R.string.error);
        }

    }


}

/*
 * Collects the profile for a new account (name, birthday, height and weight) and submits it
 * together with values handed over from earlier steps. initData copies the state flag, period
 * data, login credentials and third-party type, uid and token out of the intent extras. The
 * pickers fill the display texts and selectedDate, and on commit isInputRight reads them back into
 * fields that RegisterRequestApi.requestAutoRegister sends. The state flag decides whether an
 * expected date is sent and whether the weight label asks for pre-pregnancy weight.
 */
package com.calladex.nice.activate.view.firstlogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.activate.SelectHeightView;
import com.calladex.nice.activate.model.RegisterRequestApi;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.datePicker.DatePickerDialog;
import com.calladex.nice.view.pop.CyclePickerPop;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CreateAccount extends BaseFragmentActivity {
	private ImageView ivBack, name_delete_icon;
	private Button btnCommit;
	private EditText ed_first_name;
	private TextView ed_birthday, ed_weight, ed_height, info_weight;
	private CheckBox check_box;
	// 选择的时间
	private Date selectedDate;
	private Calendar calendar;


	/**
	 * Empty by default so the equals checks on it work even without a state_flag extra; the other
	 * extras stay null when absent.
	 */
	private String curFlag = "";
	private String lastPeriod;
	private String cycle;
	private String expectDate;
	private String period_days;
	private String login;
	private String password;
	private String code;
	private String birthday;// 生日
	private String name;
	private String height;
	private String weight;
	private String type;
	private String type_uid;
	private String access_token;

	boolean isFalse = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activate_create_acount);
		initView();
		initClickListener();
		initData();
	}

	public void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		btnCommit = (Button) findViewById(R.id.btn_commit);
		ed_first_name = (EditText) findViewById(R.id.ed_first_name);
		ed_birthday = (TextView) findViewById(R.id.ed_birthday);
		ed_weight = (TextView) findViewById(R.id.ed_weight);
		ed_height = (TextView) findViewById(R.id.ed_height);
		info_weight = (TextView) findViewById(R.id.info_weight);
		name_delete_icon = (ImageView) findViewById(R.id.name_delete_icon);
		check_box = (CheckBox) findViewById(R.id.check_box);
	}

	public void initClickListener() {
		ivBack.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		ed_weight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Defaults for the weight picker, 50.0, used when the current text cannot be
				// parsed.
				int w = 50;
				int d = 0;
				try {
					// Reads back the text written by onPick, so "52.3 kg" gives w 52 and d 3. An
					// empty label makes parseInt throw and both defaults stay. "52 kg" sets w to
					// 52 and then fails on the missing fraction, which leaves d at 0.
					String[] strs = (ed_weight.getText() + "").split(" kg");
					String kg = strs[0];
					String[] wAd = kg.split("\\.");
					w = Integer.parseInt(wAd[0]);
					d = Integer.parseInt(wAd[1]);
				} catch (Exception e) {
				}
				SelectHeightView selectHeightView = new SelectHeightView(CreateAccount.this, new SelectHeightView.OnPickListener() {

					@Override
					public void onPick(String weight, String weightRank) {
						if (weight == null || weightRank == null) {
							return;
						}
						// Builds the "whole.fraction kg" form that the parser above expects.
						String weightStr = weight + "." + weightRank + " kg";
						ed_weight.setText(weightStr);
					}
				});
				selectHeightView.setDefault(w, d).create().showPop(v);
			}
		});

		ed_birthday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectLastPeriod(v);
			}
		});
		ed_height.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CyclePickerPop pop = new CyclePickerPop(CreateAccount.this, new CyclePickerPop.CyclePickerListener() {
					@Override
					public void onPicked(String value) {
						// The unit is appended to the text, and isInputRight sends this text, so
						// height reaches the request as, for example, "170cm".
						ed_height.setText(value + "cm");
					}
				});
				// The picker covers 60 to 260 with 160 preselected.
				pop.setValueRange(60, 260);
				pop.setDefaultValue(160);
				pop.setUnit("cm");
				pop.create().showPop(v);
			}
		});

		ed_first_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows or hides the delete icon's parent container, so the icon appears only
				// while the name field has text.
				if (s != null && s.length() > 0) {
					((View) name_delete_icon.getParent()).setVisibility(View.VISIBLE);
				} else {
					((View) name_delete_icon.getParent()).setVisibility(View.GONE);
				}
			}
		});
		name_delete_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ed_first_name.setText("");
			}
		});
	}

	public void initData() {
		Intent intent = getIntent();
		if (intent.hasExtra("state_flag")) {
			curFlag = intent.getStringExtra("state_flag");
		}
		if (intent.hasExtra("last_period")) {
			lastPeriod = intent.getStringExtra("last_period");
		}
		if (intent.hasExtra("cycle")) {
			cycle = intent.getStringExtra("cycle");
		}
		if (intent.hasExtra("expect_date")) {
			expectDate = intent.getStringExtra("expect_date");
		}
		if (intent.hasExtra("period_days")) {
			period_days = intent.getStringExtra("period_days");
		}
		if (intent.hasExtra("login")) {
			login = intent.getStringExtra("login");
		}
		if (intent.hasExtra("password")) {
			password = intent.getStringExtra("password");
		}
		if (intent.hasExtra("code")) {
			code = intent.getStringExtra("code");
		}
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
		if (intent.hasExtra("type_uid")) {
			type_uid = intent.getStringExtra("type_uid");
		}
		if (intent.hasExtra("access_token")) {
			access_token = intent.getStringExtra("access_token");
		}

		if (curFlag.equals("2")) {
			info_weight.setText(R.string.pre_pregnancy_weight);
		}

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_commit:
			// Stops at the first missing value; isInputRight has already shown the toast.
			if (!isInputRight()) {
				return;
			}

			RegisterRequestApi registerRequestApi = new RegisterRequestApi(CreateAccount.this);
			// Flag "0" sends null for the expected date and "2" sends expectDate; any other flag
			// sends no request.
			if ("0".equals(curFlag)) {
				registerRequestApi.requestAutoRegister(login, name, birthday, password, code, curFlag, lastPeriod, cycle, period_days, null, height, weight,type,type_uid,access_token);
			} else if ("2".equals(curFlag)) {
				registerRequestApi.requestAutoRegister(login, name, birthday, password, code, curFlag, lastPeriod, cycle, period_days, expectDate, height, weight,type,type_uid,access_token);
			}
			break;
		}
	}

	// 选择生日
	private void selectLastPeriod(View view) {
		// One Calendar serves all three settings: 25 years back for the default, reset to now for
		// the maximum, then 100 years back from now for the minimum.
		calendar = Calendar.getInstance();

		Date date = new Date(System.currentTimeMillis());
		calendar.setTime(date);
		calendar.add(Calendar.YEAR, -25);

		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDatePickedListener() {
			@Override
			public void onDatePicked(int year, int month, int day) {
				// 日期选中时的回调方法
				final String Selectday = year + "-" + month + "-" + day;

				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					selectedDate = sdf.parse(Selectday);

				} catch (Exception e) {
					ToastUtil.show(CreateAccount.this, CreateAccount.this.getString(R.string.choose_deta_error));
					e.printStackTrace();
				}
				// Every pick is shown without an isCanUse check. The birthday sent later comes
				// from selectedDate, not from this text.
				ed_birthday.setText(DateUtils.getDate(Selectday));
			}
		});
		// 设置默认日期（25年前）
		dialog.setDefaultValue(calendar);
		calendar.setTime(date);

		// 设置可用日期范围
		dialog.setMaxPickRange(calendar);
		calendar.add(Calendar.YEAR, -100);
		dialog.setMinPickRange(calendar);

		dialog.create().show(view);
	}

	/**
	 * Uses the same day count as the period check but accepts only dates from today back to 65
	 * days. A null selectedDate returns false with no toast. Day 0 is checked again because
	 * integer division truncates a gap under one day to 0.
	 */
	public boolean isCanUse() {
		isFalse = true;
		long day = 0;
		if (selectedDate != null) {

			long currentTimeSecond = System.currentTimeMillis() / 1000;
			day = (currentTimeSecond - (selectedDate.getTime()) / 1000) / (24 * 60 * 60);
			Log.d("yzh", "modDay=" + selectedDate.getTime() / 1000 + "calendar=" + System.currentTimeMillis() / 1000 + "day=" + day);
			if (day < 0) {// 选择的日期晚于现在不可用
				ToastUtil.show(this, "Please choose an earlier date");
			} else if (day > 65) {// 与今天相差不可超过65天
				ToastUtil.show(this, "More than 65 days from last period, please check again");
			} else {
				isFalse = false;
				if (day == 0) {
					// 如果是今天，比较此时此刻与选择的时间
					if (1 == TimeHelper.isBeforeToday(selectedDate.getTime() / 1000)) {
						isFalse = true;
						ToastUtil.show(this, "Please choose an earlier date");
					}
				}
			}
		}

		if (isFalse == true) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Reads the values in the order birthday, height, weight, shows a toast for the first one
	 * missing and returns false. Name is copied trimmed without a check, and on success the fields
	 * hold what the commit sends.
	 */
	private boolean isInputRight() {

		height = ed_height.getText().toString().trim();
		// The birthday is rebuilt from selectedDate with the pattern yyyy-MM-dd. Before any
		// successful pick it is empty, so the check below fails.
		birthday = selectedDate != null ? DateUtils.format(selectedDate, "yyyy-MM-dd") : "";
		name = ed_first_name.getText().toString().trim();
		if (birthday == null || birthday.length() == 0) {
			ToastUtil.show(this, getString(R.string.select_date_of_birth));
			return false;
		}
		if (height == null || height.length() == 0) {
			ToastUtil.show(this, getString(R.string.choose_height));
			return false;
		}
		// Weight keeps its " kg" suffix as picked and is empty only until the first pick. Which
		// missing-weight toast is shown depends on flag "2".
		weight = ed_weight.getText() + "";
		if (TextUtils.isEmpty(weight)) {
			if (curFlag.equals("2")) {
				ToastUtil.show(this, getString(R.string.choose_pre_pregnancy_weight));
			} else {
				ToastUtil.show(this, getString(R.string.choose_weight));
			}
			return false;
		}
		return true;

	}

}

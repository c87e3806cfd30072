/*
 * Lets the user pick the start of the last menstrual period and hands back a due date 280 days
 * later as the activity result. Tapping the date text opens a picker limited to the last nine
 * months. Each pick is parsed into selectedDate and checked by isCanUse, and only an accepted pick
 * updates mYear, mMonth, mDay and the text. The commit button then calls calculData, which turns
 * those fields into the due date before they go into the result extras.
 */
package com.calladex.nice.activate.view.firstlogin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.datePicker.DatePickerDialog;
import com.calladex.nice.view.wheelview.ScreenInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalcuDataActivity extends BaseFragmentActivity {

	private TextView tvCal;
	private Button btnOk;
	private ImageView ivBack;
	// 选择的时间
	private Date selectedDate;
	private Calendar calendar;
	/**
	 * Picker values of the last accepted pick, with months counted from 1; calculData overwrites
	 * them with the due date.
	 */
	private int mYear, mMonth, mDay;

	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	boolean isFalse = false;
	ScreenInfo screenInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calcu_data);
		initView();
		initData();
	}

	public void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		btnOk = (Button) findViewById(R.id.btn_commit);
		tvCal = (TextView) findViewById(R.id.tv_last_period);
	}

	public void initData() {

		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is set only when a pick is accepted, so an empty label means no valid
				// date has been chosen yet.
				if (tvCal.getText().toString().trim().length() == 0) {
					ToastUtil.showToast(getString(R.string.select_last_menstrual_start_time));
					return;
				}
				Intent intent = new Intent();
				// calculData runs before the next three extras are added, so year, month and day
				// carry the due date, not the picked date.
				intent.putExtra("date", calculData().toString());
				intent.putExtra("year", mYear);
				intent.putExtra("month", mMonth);
				intent.putExtra("day", mDay);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		tvCal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectLastPeriod(view);
			}
		});
	}

	// 选择上次经期的开始时间
	private void selectLastPeriod(View view) {
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDatePickedListener() {
			@Override
			public void onDatePicked(int year, int month, int day) {
				// Parts are joined without padding, so month 5 and day 3 end in "-5-3";
				// SimpleDateFormat still reads one-digit fields against MM and dd.
				final String Selectday = year + "-" + month + "-" + day;

				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					selectedDate = sdf.parse(Selectday);
				} catch (Exception e) {
					ToastUtil.show(CalcuDataActivity.this, CalcuDataActivity.this.getString(R.string.choose_deta_error));
					e.printStackTrace();
				}
				// The due date is worked out from the last accepted pick, the one the text shows.
				if (isCanUse()) {
					mYear = year;
					mMonth = month;
					mDay = day;
					tvCal.setText(DateUtils.getDate(Selectday));
				}
			}
		});
		// The maximum is the current moment; the same Calendar is then moved back nine months for
		// the minimum.
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		dialog.setMaxPickRange(calendar);
		// 最小日期为九个月前
		calendar.add(Calendar.MONTH, -9);
		dialog.setMinPickRange(calendar);
		dialog.create().show(view);
	}

	/**
	 * Returns true only when selectedDate is set and lies between today and 280 days back. isFalse
	 * starts true, so a null date is rejected, and each other rejection shows its own toast.
	 */
	public boolean isCanUse() {
		isFalse = true;
		long day;
		if (selectedDate != null) {

			long currentTimeSecond = System.currentTimeMillis() / 1000;
			// Counts whole days between now and the picked midnight by integer division of
			// seconds, so a gap of 200000 s gives 2. Division truncates toward zero, so a date
			// less than a day ahead also gives 0, which is why day 0 gets a second check below.
			day = (currentTimeSecond - (selectedDate.getTime()) / 1000) / (24 * 60 * 60);
			Log.d("yzh", "modDay=" + selectedDate.getTime() / 1000 + "calendar=" + System.currentTimeMillis() / 1000 + "day=" + day);
			if (day < 0) {
				// 如果当前时间小于选择的时间
				ToastUtil.show(this, R.string.due_date_invalid);
			} else if (day > 40 * 7) {
				// 280天
				ToastUtil.show(this, R.string.due_date_small);
			} else {
				isFalse = false;
				// When TimeHelper.isBeforeToday returns 1, a day-0 pick is rejected, which the day
				// count alone cannot decide.
				if (day == 0) {
					// 如果是今天，比较此时此刻与现在
					if (1 == TimeHelper.isBeforeToday(selectedDate.getTime() / 1000)) {
						isFalse = true;
						ToastUtil.show(this, R.string.due_date_invalid);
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
	 * Moves the stored date 280 days (40 weeks) forward with Calendar, which rolls over months and
	 * years. It writes the result back into mYear, mMonth and mDay and returns it as
	 * year-month-day without padding, so calling it twice adds 280 days twice.
	 */
	public StringBuffer calculData() {

		Calendar c = Calendar.getInstance();
		// Calendar months start at 0, so picker month 1 becomes 0 here and gets its +1 back below.
		c.set(mYear, mMonth - 1, mDay);
		c.add(Calendar.DAY_OF_YEAR, 40 * 7);

		mYear = c.get(Calendar.YEAR);
		mMonth = (c.get(Calendar.MONTH) + 1);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		return new StringBuffer().append(mYear).append("-").append(mMonth).append("-").append(mDay);

	}

}

/*
 * Lets the user enter one reading by hand. With type 103 the reading is a fetal heart rate in bpm;
 * with any other type it is the value on the second ruler scale. The date and time come from
 * pickers, limited so they are not in the future and not earlier than 280 days before the user's
 * expected date. The value comes from a horizontal ruler, read from its scroll offset at 20 px per
 * unit. onCreate runs handleIntent first because mType decides the title, ruler range, colours and
 * bind area. Save uploads the reading and opens a detail or result screen, and when that screen
 * returns OK this one finishes with OK as well.
 */
package com.calladex.nice.device.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseAppActivity;
import com.calladex.nice.device.model.DetailIntentBean;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.device.model.DeviceInputApi;
import com.calladex.nice.greendao.Fetal;
import com.calladex.nice.greendao.FetalHelper;
import com.calladex.nice.healthData.model.NiceHealthDetailsMod;
import com.calladex.nice.healthData.view.HealthDataDetailActivity;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.http.FailureBean;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.StatusBarUtil;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.datePicker.DatePickerDialog;
import com.calladex.nice.view.pop.CyclePickerPopTwo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InputFetalInfoActivity extends BaseAppActivity implements View.OnTouchListener {

	/**
	 * Reading type from the "type" extra; if the extra is absent it stays 0 and every non-103
	 * branch applies.
	 */
	private int mType;

	private TextView mDateTv;//手动输入日期
	private TextView mTimeTv;//输入时间
	private TextView mResultTv;//输入结果
	private TextView mUnitTv;//单位
	private TextView mTitleTv;//标题
	private ImageView mCornerIv;//标尺箭头
	private View mSave;//保存
	private View mBack;//back返回

	private HorizontalScrollView mScrollView;//标尺滚动控件
	private LinearLayout mRulerLl;

	private View mTopBg;//设置背景
	private View mBuyAndBind;//绑定设备
	private int mScreenWidth;//屏幕宽度
	/**
	 * First ruler label divided by 10, so the ruler starts at mStart*10; it is also the base of
	 * the scroll-to-value formula.
	 */
	private int mStart;//第一个文字

	/**
	 * Last scroll offset seen by updateResult, used to tell whether the ruler is still moving.
	 */
	private int mLastScroll;
	/**
	 * Currently selected value and the one shown in mResultTv; initView seeds it with 140 for type
	 * 103, otherwise 60.
	 */
	private int mLastResult;

	/**
	 * Chosen date and time; mMonth is 1-based, unlike Calendar.MONTH.
	 */
	private int mYear, mMonth, mDay, mHour, mMinute;
	private Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
	/**
	 * Scratch calendar reused for "now" and also for the earliest pickable date, so code re-reads
	 * the current time into it before each comparison.
	 */
	private Calendar mCalendarDefault = Calendar.getInstance(Locale.CHINA);

	public static Intent getStartIntent(Context context, int intent_id)
	{
		Intent intent = new Intent(context, InputFetalInfoActivity.class);
		intent.putExtra("type", intent_id);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_fetal_move);
		handleIntent();
		bindView();
		initListener();
		initView();
		constructRuler();
	}

	private void handleIntent()
	{
		Intent intent = getIntent();
		if (intent == null)
		{
			return;
		}
		if (intent.hasExtra("type"))
		{
			mType = intent.getIntExtra("type", 104);
		}
	}

	private void bindView()
	{
		mDateTv = (TextView) findViewById(R.id.tv_date);
		mTimeTv = (TextView) findViewById(R.id.tv_time);
		mResultTv = (TextView) findViewById(R.id.tv_result);
		mUnitTv = (TextView) findViewById(R.id.tv_unit);
		mTitleTv = (TextView) findViewById(R.id.tv_title);
		mCornerIv = (ImageView) findViewById(R.id.iv_corner);
		mBuyAndBind = findViewById(R.id.bind_device_rl);
		mSave = findViewById(R.id.tv_save);
		mBack = findViewById(R.id.iv_back);
		mTopBg = findViewById(R.id.top_bg);

		mScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
		mRulerLl = (LinearLayout) findViewById(R.id.ll_ruler);
	}

	private void initListener()
	{
		mDateTv.setOnClickListener(this);
		mTimeTv.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mScrollView.setOnTouchListener(this);
		findViewById(R.id.buy_bind_device).setOnClickListener(this);

		// The bind area is hidden for type 104, and for type 103 when a device address is already
		// stored; otherwise it opens the bind screen.
		DeviceInfoDatesBean bean = SharedPreferencesUtil.get("object2", "DEVICE_INFO_DATES", null, DeviceInfoDatesBean.class);
		String taxId = null;
		if (bean != null)
		{
			taxId = bean.getMacTxy();
		}
		if (mType == 104 || (mType == 103 && !TextUtils.isEmpty(taxId)))
		{
			mBuyAndBind.setVisibility(View.INVISIBLE);
		}
		else
		{
			mBuyAndBind.setOnClickListener(this);
		}

	}

	private void initView()
	{
		mSave.setAlpha(1);
		// Half of this width pads each end of the ruler, so the first and last labels can reach
		// the centre marker.
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		long currentTimeMillis = System.currentTimeMillis();
		mCalendarDefault.setTimeInMillis(currentTimeMillis);
		mCalendar.setTimeInMillis(currentTimeMillis);
		mYear = mCalendar.get(Calendar.YEAR);
		mMonth = mCalendar.get(Calendar.MONTH) + 1;
		mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		mMinute = mCalendar.get(Calendar.MINUTE);

		if (mType == 103)
		{
			mTitleTv.setText(R.string.add_fetal);
			mUnitTv.setText("bpm");
			mStart = 6;
			mCornerIv.setImageResource(R.drawable.fetal_triangle);
			mTopBg.setBackground(getResources().getDrawable(R.drawable.shape_input_fetal));
			StatusBarUtil.compat(mActivity, Color.parseColor("#33d1d6"));
		}
		else
		{
			mStart = 1;
			StatusBarUtil.compat(mActivity, Color.parseColor("#49d6bc"));

		}
		// Date and time start at the current moment, matching the fields set above.
		mDateTv.setText(DateUtils.getDate(DateUtils.getCurrentDate("yyyy-MM-dd")));
		mTimeTv.setText(DateUtils.getCurrentDate("HH:mm"));
		mLastResult = mType == 103 ? 140 : 60;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// After a 100 ms delay, scrolls the ruler to the stored value by inverting updateResult.
		// For example, 140 bpm with mStart 6 gives (140 - 60) * 20 = 1600 px.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				int x = (mLastResult - mStart * 10) * 20;
				mScrollView.smoothScrollTo(x, 0);
				mResultTv.setText(String.valueOf(mLastResult));
			}
		}, 100);
	}

	@Override
	public void onClick(View v)
	{
		// buy_bind_device and iv_back return RESULT_OK and close. Save sends the number currently
		// shown in the result text.
		switch (v.getId())
		{
			case R.id.buy_bind_device:
				startActivity(BindAndInputActivity.getStartIntentTxy(mActivity));
				setResult(RESULT_OK);
				this.finish();
				break;

			case R.id.iv_back:
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.tv_date:
				showDatePicker();
				break;
			case R.id.tv_time:
				showTimePicker();
				break;
			case R.id.tv_save:
				uploadInputData(mResultTv.getText().toString());
				break;
		}
	}

	private void showTimePicker()
	{
		collapseSoftInputMethod();
		// The wheels default to the current time, not to the previously chosen mHour and mMinute.
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		mCalendarDefault.setTimeInMillis(System.currentTimeMillis());
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = mCalendar.get(Calendar.MINUTE);
		try
		{
			CyclePickerPopTwo cPicker = new CyclePickerPopTwo(this, new CyclePickerPopTwo.CyclePickerListenerTwo()
			{
				@Override
				public void onChosen(String wheelOneInfo, String wheelTwoInfo)
				{
					setTimeText(wheelOneInfo, wheelTwoInfo);
					mHour = Integer.parseInt(wheelOneInfo);
					mMinute = Integer.parseInt(wheelTwoInfo);
				}
			});
			cPicker.setCycleOne(0, 23, hour);
			cPicker.setCycleTwo(0, 59, minute);
			// If the chosen day is today, the wheels are capped at the current hour and minute, so
			// no future time can be picked.
			if (mYear == mCalendarDefault.get(Calendar.YEAR) && mMonth == mCalendarDefault.get(Calendar.MONTH) + 1 && mDay == mCalendarDefault.get(Calendar.DAY_OF_MONTH))
			{
				cPicker.setMaxSelectedOne(mCalendarDefault.get(Calendar.HOUR_OF_DAY));
				cPicker.setMaxSelectedTwo(mCalendarDefault.get(Calendar.MINUTE));
			}
			cPicker.showPop(mTimeTv);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void showDatePicker()
	{
		collapseSoftInputMethod();
		mCalendarDefault.setTimeInMillis(System.currentTimeMillis());
		DatePickerDialog builder = new DatePickerDialog(mActivity, new DatePickerDialog.OnDatePickedListener()
		{
			@Override
			public void onDatePicked(int year, int month, int day)
			{
				String st = year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day);
				mDateTv.setText(DateUtils.getDate(st));
				mYear = year;
				mMonth = month;
				mDay = day;
				// Reset to now because showDatePicker left this calendar at the earliest allowed
				// date. If the picked day is today and the stored time is later than now, the time
				// is pulled back to now.
				mCalendarDefault.setTimeInMillis(System.currentTimeMillis());
				if (mYear == mCalendarDefault.get(Calendar.YEAR) && mMonth == mCalendarDefault.get(Calendar.MONTH) + 1 && mDay == mCalendarDefault.get(Calendar.DAY_OF_MONTH))
				{
					if (mHour > mCalendarDefault.get(Calendar.HOUR_OF_DAY) || (mHour == mCalendarDefault.get(Calendar.HOUR_OF_DAY) && mMinute > mCalendarDefault.get(Calendar.MINUTE)))
					{
						mHour = mCalendarDefault.get(Calendar.HOUR_OF_DAY);
						mMinute = mCalendarDefault.get(Calendar.MINUTE);
						setTimeText(String.valueOf(mHour), String.valueOf(mMinute));
					}
				}
			}
		});
		builder.setDefaultValue(mCalendar);
		// The upper bound is today. Below, the same calendar is then moved to the expected date
		// minus 280 days and used as the lower bound.
		builder.setMaxPickRange(mCalendarDefault);
		String plannedTime = UserInfoData.getUserInfo().getUser_expected_date();
		long time = DateUtils.getStringToDate(plannedTime);
		mCalendarDefault.setTimeInMillis(time);
		mCalendarDefault.add(Calendar.DAY_OF_MONTH, -280);
		builder.setMinPickRange(mCalendarDefault);
		builder.create().show(mDateTv);
	}

	private void setTimeText(String hour, String minute)
	{
		// Round-tripping through "HH:mm" pads the wheel values, e.g. "9" and "5" become "09:05".
		// If parsing fails, the raw text is shown instead.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
		String input = hour + ":" + minute;
		Date date;
		try
		{
			date = format.parse(input);
			input = format.format(date);
			mTimeTv.setText(input);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			mTimeTv.setText(input);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Every touch event refreshes the value. On ACTION_UP (1), polling is also started so the
		// value keeps following a fling after the finger lifts. Returning false leaves scrolling
		// to the scroll view.
		int action = event.getAction();
		updateResult();
		if (action == 1)
		{
			listenScroller();
		}
		return false;
	}

	/**
	 * Polls the ruler position: while the offset keeps changing, each call schedules another call
	 * 100 ms later, and polling stops once two reads match.
	 */
	private void updateResult()
	{
		int currentScroll = mScrollView.getScrollX();
		if (currentScroll != mLastScroll)
		{
			listenScroller();
			mLastScroll = currentScroll;
		}
		// each ruler unit spans 20px
		mLastResult = Math.round(mStart * 10 + mLastScroll / 20);
		mResultTv.setText(String.valueOf(mLastResult));
	}

	/**
	 * Schedules one updateResult call 100 ms later on the main thread.
	 */
	private void listenScroller()
	{
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				updateResult();
			}
		}, 100);
	}

	/**
	 * Builds the ruler from a leading half-screen spacer, then one 200 px item per 10 units
	 * labelled i*10, then a trailing half-screen item with no tick image labelled end*10. Type 103
	 * spans 60 to 220 and the other type spans 10 to 1000. The 200 px width must stay in step with
	 * the 20 px per unit used in updateResult and onResume.
	 */
	private void constructRuler()
	{
		View v = new View(this);
		v.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT));
		mRulerLl.addView(v);
		int end = 100;
		if (mType == 103)
		{
			end = 22;
		}
		for (int i = mStart; i < end; i++)
		{
			View item = LayoutInflater.from(this).inflate(R.layout.input_ruler_item, null);
			item.setLayoutParams(new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT));
			TextView num = (TextView) item.findViewById(R.id.tv_num);
			ImageView iv = (ImageView) item.findViewById(R.id.iv_item);
			if (mType == 103)
			{
				num.setTextColor(Color.parseColor("#42c2db"));
				iv.setImageResource(R.drawable.ruler_fetal);
			}
			num.setText(String.valueOf(i * 10));
			mRulerLl.addView(item);
		}
		View end_v = LayoutInflater.from(this).inflate(R.layout.input_ruler_item, null);
		end_v.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView end_iv = (ImageView) end_v.findViewById(R.id.iv_item);
		end_iv.setImageBitmap(null);
		TextView end_num = (TextView) end_v.findViewById(R.id.tv_num);
		if (mType == 103)
		{
			end_num.setTextColor(Color.parseColor("#42c2db"));
		}
		end_num.setText(String.valueOf(end*10));
		mRulerLl.addView(end_v);
	}

	private void uploadInputData(final String result)
	{
		// Builds the timestamp from the chosen fields (month converted back to 0-based, seconds
		// zeroed) and sends it as whole seconds since the epoch.
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		cal.set(mYear, mMonth - 1, mDay, mHour, mMinute, 0);
		final String time = String.valueOf(cal.getTimeInMillis() / 1000);
		String mark = "1";
		if (mType == 103)
		{
			// The heart-rate reading is stored locally first. Its local id and data travel in the
			// dash-joined payload together with value, time and mark.
			Fetal fetal = FetalHelper.setFetal(Long.parseLong(time), Integer.parseInt(result), "", 1);

			DeviceInputApi.saveTxData(result + "-" + time + "-" + mark + "-" + fetal.getId() + "-" + fetal.getDatas(), new AsyncTaskListener<NiceHealthDetailsMod>()
			{

				@Override
				public void onStart()
				{
					showProgressDialog(R.string.uploading);
				}

				@Override
				public void onSuccess(NiceHealthDetailsMod data)
				{
					DetailIntentBean intentBean = new DetailIntentBean();
					intentBean.setManual(true);
					intentBean.setType(103);
					intentBean.setFromAdd(true);
					intentBean.setOnline(true);
					intentBean.setTid(data.getTid());
					startActivityForResult(HealthDataDetailActivity.getStartIntent(mActivity, intentBean), 1001);
					// The server id from the first returned entry, if any, is written onto the
					// local record before it is marked synced.
					List<NiceHealthDetailsMod.Id> ids = data.getIds();
					if (ids != null && ids.size() > 0)
					{
						NiceHealthDetailsMod.Id id = ids.get(0);
						String sfid = id.getSfid();
						if (!TextUtils.isEmpty(sfid))
						{
							fetal.setSfid(Long.parseLong(sfid));
						}
					}
					FetalHelper.updateSync(fetal);
				}

				@Override
				public void onFailure(FailureBean bean)
				{
					// Code -2 still opens the detail screen, passing the time and value directly
					// instead of a server id. Any other failure only shows its message.
					if (bean.getCode() == -2)
					{
						DetailIntentBean intentBean = new DetailIntentBean();
						intentBean.setManual(true);
						intentBean.setType(103);
						intentBean.setFromAdd(true);
						intentBean.setTime(time);
						intentBean.setResult(result);
						startActivityForResult(HealthDataDetailActivity.getStartIntent(mActivity, intentBean), 1001);

					}
					else
					{
						ToastUtil.show(mActivity, bean.getMsg());
					}
				}

				@Override
				public void onFinish()
				{
					dismissProgressDialog();
				}
			});

		}
		else
		{
			// The other type is sent with a fixed "10" argument. A status of "0" in a successful
			// response is shown as a message, and anything else opens the result screen for the
			// returned id.
			DeviceInputApi.saveTdData(result, String.valueOf(cal.getTime().getTime() / 1000), "10", new AsyncTaskListener<NiceHealthDetailsMod>()
			{
				@Override
				public void onStart()
				{
					showProgressDialog(R.string.uploading);
				}

				@Override
				public void onSuccess(NiceHealthDetailsMod data)
				{
					if (data.getStatus().equals("0"))
					{
						ToastUtil.show(mActivity, data.getMsg());
					}
					else
					{
						startActivityForResult(FetalMoveResultActivity.getStartIntent(mActivity, data.getFmid()), 1001);
						Log.i("FetalMoveResultActivity", data.getFmid() + "    ");
					}

				}

				@Override
				public void onFailure(FailureBean bean)
				{
					ToastUtil.show(mActivity, bean.getMsg());
				}

				@Override
				public void onFinish()
				{
					dismissProgressDialog();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen returning OK, whatever the request code, closes this screen too and
		// forwards the child's data when present.
		if (resultCode != RESULT_OK)
			return;
		if (data != null)
		{
			setResult(RESULT_OK, data);
		}
		finish();
	}
}

/*
 * Shows one month of temperature entries in a list and lets the user move between months. initView
 * reads today's date and then the month, year and day extras from the intent. initDate loads that
 * month's entries from TiWenHelper into the adapter, and onCreate then focuses and selects the
 * requested day. The left and right arrows move the shown month, stopping at six months before the
 * user's ctime and at the real current month. A layout listener clears the focused row when the
 * list grows by more than 500 px.
 */
package com.calladex.nice.healthData.nice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.greendao.TiWenHelper;
import com.calladex.nice.healthData.adapter.AddTiwenListAdapter;
import com.calladex.nice.healthData.model.AddTiwenBean;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddTiWenActivity extends BaseFragmentActivity{

	private ListView add_tiwen_listview;
	private ImageView add_tiwen_back;                       //退出界面
	private ImageView add_tiwen_left,add_tiwen_right;              //月份切换
	private TextView add_tiwen_date;                          //显示月份

	/**
	 * Shown year and month, changed by the arrows; newYear and newMonth keep the real current
	 * month as the upper bound.
	 */
	private int currYear,currMonth;   //当前体温填写界面显示的年份 月份
	private int currday;        //当前日
	private int beforeMonth,beforeYear;  //要显示的最前月份   6个月以前
	private int newYear,newMonth;   //新日期  当前月第一次打开这个界面时候的  年份和月份
	private List<AddTiwenBean> tempList ;            //存储每天天数  之后根据这个list中存储的bean对象 和record数据比对生成体温的那样   并且显示橙色状态  1:正常 2:偏高 3:偏低
	private AddTiwenListAdapter addTiwenListAdapter;
	private int focusDay;      //进入体温界面的时候需要打开的日


	//用于监听软键盘弹出和收起
	private int oldHeaight = 0x186a0;
	private int newHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int listviewHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_tiwen_activity);

		initView();
		initDate();
		initListener();

		listenerSoftInput();

		// initView and initDate must run first, because focusDay and the adapter are set there.
		// With no "day" extra, focusDay is 0 and the index passed is -1.
		addTiwenListAdapter.setFocuseDay(focusDay - 1, true);  //再去聚焦到listview 相应的条目
		addTiwenListAdapter.setIi(focusDay - 1);             //设置获取焦点的条目
		add_tiwen_listview.setSelection(focusDay - 1);       //选中条目

	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void goBack() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	private void initView() {
		add_tiwen_back = (ImageView) findViewById(R.id.add_tiwen_back);
		add_tiwen_left = (ImageView) findViewById(R.id.add_tiwen_left);
		add_tiwen_right = (ImageView) findViewById(R.id.add_tiwen_right);
		add_tiwen_listview = (ListView) findViewById(R.id.add_tiwen_listview);
		add_tiwen_date = (TextView) findViewById(R.id.add_tiwen_date);
		//获取当前的年份  月份
		String curTime = DateUtils.getCurrentDate("yyyy-MM-dd");
		String[] split = curTime.split("-");
		currYear = Integer.parseInt(split[0]);
		currMonth = Integer.parseInt(split[1]);
		currday = Integer.parseInt(split[2]);


		// Captured before the intent extras overwrite currYear and currMonth, so these keep the
		// real current month.
		newMonth = currMonth;
		newYear = currYear;


		Intent intent = getIntent();
		currMonth = intent.getIntExtra("month", currMonth);	//月
		currYear = intent.getIntExtra("year", currYear);	//年
		focusDay = intent.getIntExtra("day", 0);			//日
		add_tiwen_date.setText(DateUtils.getDateFromCnWithoutDay(currYear, currMonth));

		//记录每天孕期   用于和录入体温做比对  显示橙色
		tempList = new ArrayList<>();

		// ctime is in seconds and is multiplied by 1000 to give milliseconds. monthToMonths
		// returns year and two-digit month only, which is why split1 has just two parts.
		String time = DateUtils.format(Long.parseLong(UserInfoData.getUserInfo().getCtime()) * 1000L, "yyyy-MM-dd");
		String beforex = monthToMonths(time, -6);  //6个月以前的日期
		String[] split1 = beforex.split("-");
		beforeYear = Integer.parseInt(split1[0]);
		beforeMonth = Integer.parseInt(split1[1]);

		Log.i("fcnadkscjknadscads", time + ">>>" + beforex + ">>>" + beforeYear + ">>" + beforeMonth + ">>");

	}

	/**
	 * 初始化数据
	 */
	private void initDate() {
		//清空数据 重新添加
		if(tempList !=null && tempList.size()>0){
			tempList.clear();
		}
		List<AddTiwenBean> temperatureListByMonth = TiWenHelper.getTemperatureListByMonth(currYear, currMonth);
		tempList.addAll(temperatureListByMonth);
		if(addTiwenListAdapter == null){
			addTiwenListAdapter = new AddTiwenListAdapter(AddTiWenActivity.this, tempList);
			add_tiwen_listview.setAdapter(addTiwenListAdapter);
		}else{
			addTiwenListAdapter.notifyDataSetChanged();
		}
		//是否在next block中  显示"暂无数据"
		if(newYear == currYear && newMonth == currMonth){
			addTiwenListAdapter.setNoDate(true, currday);
		}else{
			addTiwenListAdapter.setNoDate(false, -3);
		}
	}

	private void initListener() {

		//获取listView的高度
		add_tiwen_listview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				listviewHeight = add_tiwen_listview.getHeight();
			}
		});


		//回退
		add_tiwen_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		//前一个月份
		add_tiwen_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Blocked once the shown month is at or before the earliest allowed month.
				// Otherwise stepping back from month 1 wraps to month 12 of the year before.
				if(beforeYear > currYear||(beforeYear == currYear && beforeMonth>=currMonth)){
					//展示月已经是最早可查看的月份
					ToastUtil.showToast(R.string.record_only_this_month);
				}else{
					currMonth--;
					if(currMonth < 1){
						currYear--;
						currMonth = 12;  //12月
					}


					// Reload first so the adapter has the new month before its focus is reset and
					// the header changes.
					initDate();
					addTiwenListAdapter.setIi(-1);   //将条目历史焦点置空

					//更改年月的日期
					add_tiwen_date.setText(DateUtils.getDateFromCnWithoutDay(currYear, currMonth));

					//取消软键盘显示
					InputMethodManager manager = ((InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE));
					if (manager.isActive() && getCurrentFocus() != null) {
						if (getCurrentFocus().getWindowToken() != null) {
							Log.i("cbdcjscdcd","3333333");
							manager.hideSoftInputFromWindow(AddTiWenActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}


				}
			}
		});
		//后一个月
		add_tiwen_right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Blocked once the shown month is at or after the real current month. Stepping
				// past 12 wraps to month 1 of the next year.
				if(newYear < currYear||(newYear == currYear && newMonth<=currMonth)){
					//展示月已经是当前月，不能再往后
					ToastUtil.showToast(R.string.record_no_future);
				}else{
					currMonth++;
					if(currMonth > 12){
						currYear++;
						currMonth = 1;  //1月
					}

					initDate();
					addTiwenListAdapter.setIi(-1);   //将条目历史焦点置空
					//更改年月的日期
					add_tiwen_date.setText(DateUtils.getDateFromCnWithoutDay(currYear, currMonth));

					//取消软键盘显示
					InputMethodManager manager = ((InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE));
					if (manager.isActive() && getCurrentFocus() != null) {
						if (getCurrentFocus().getWindowToken() != null) {
							Log.i("cbdcjscdcd","44444444444");
							manager.hideSoftInputFromWindow(AddTiWenActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				}
			}
		});
	}

	private void listenerSoftInput() {
		add_tiwen_listview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Reads the height stored by the listener added in initListener. A jump of more
				// than 500 px since the last layout is taken as the keyboard closing, and the
				// focus is then cleared.
				newHeight = listviewHeight;
				Log.i("cbadscadscassda", oldHeaight + ">>>" + newHeight);
				if (newHeight - oldHeaight > 500) {//说明键盘隐藏了
					Log.i("cbadassda", oldHeaight + ">>>" + newHeight);
					addTiwenListAdapter.setIi(-1);
					addTiwenListAdapter.setFocuseDay(-1, false);
					addTiwenListAdapter.notifyDataSetChanged();
				}
				oldHeaight = newHeight;//新高度变成旧高度了
			}
		});
	}


	/**
	 * 日期  加上几个月份之后的日期
	 */
	public String monthToMonths(String date, int months) {
		// Calendar months are 0-based, so mon + 1 is the real month, and mon < 9 pads it to two
		// digits (mon 8 gives "09"). If the date cannot be parsed, the localized error string is
		// returned instead.
		Calendar cl = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		try {
			cl.setTime(sdf.parse(date));

			cl.add(Calendar.MONTH, months);
			int mon = cl.get(Calendar.MONTH);
			int mday = cl.get(Calendar.DAY_OF_MONTH);
			String month = mon + 1 + "";
			String day = mday + "";
			Log.i("djsklafjldskafas", "mon" + mon + "month" + month);
			if (cl.get(Calendar.DAY_OF_MONTH) < 10) {
				day = "0" + cl.get(Calendar.DAY_OF_MONTH);
			}
			if (mon < 9) {
				month = "0" + (mon + 1);
			}

			date = cl.get(Calendar.YEAR) + "-" + month;
			return date;
		} catch (ParseException e) {
			e.printStackTrace();
			return getString(R.string.error);
		}
	}
}

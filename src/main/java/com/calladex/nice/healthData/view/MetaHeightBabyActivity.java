/*
 * Shows a baby's height records. On create it builds a Volley queue and posts type "height" with a
 * date to the Baby/getDataByDate endpoint. Each parsed batch goes to the front of mList and is
 * handed to the date view along with a handler. Handler messages pick a record from mList by arg1,
 * fill the text fields and store it in nowModle, whose ctime the details button passes on.
 * Returning from the record-adding screen clears everything, resets date to "0" and requests
 * again.
 */
package com.calladex.nice.healthData.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.healthData.model.DailyDataModel;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.HeightBabyDateView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 宝宝身长显示界面
 */

public class MetaHeightBabyActivity extends BaseFragmentActivity {
	private HeightBabyDateView dataView;
	private TextView mTx;
	private TextView testDay, testTimes, testResult, right, mtitle, testWeek,mRecord;
	private RequestQueue requestQueue;
	private MyHanlder handler;
	/**
	 * Records loaded so far across all requests, with the newest batch at the front; the handler
	 * reads from this list by index.
	 */
	List<DailyDataModel> mList;
	/**
	 * Record last chosen through the handler; it stays null until the first message, so the
	 * details button does nothing before then.
	 */
	private DailyDataModel nowModle;
	private final String MOD = "Baby";
	private final String ACT = "getDataByDate";
	/**
	 * Date sent with each request: "0" for the first request and after a reset, otherwise the
	 * formatted date of mList's first record.
	 */
	private String date = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meta_height_baby);
		
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "HealthData");
	}

	private void initData() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		right.setText("详情");
		mtitle.setText("宝宝身长");
		handler = new MyHanlder(new SoftReference<MetaHeightBabyActivity>(this));
		requestData();
	}

	// 请求数据
	public void requestData() {
		String url = AppConfig.getHostUrl(MOD, ACT);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "height");
		params.put("date", date);

		NormalPostRequestArray request = new NormalPostRequestArray(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				try {
					JSONArray array = new JSONArray(arg0);
					List<DailyDataModel> listModel = new ArrayList<DailyDataModel>();
					// 按时间顺序 排序 奖时间小的放到最前面
					for (int i = array.length() - 1; i >= 0; i--) {
						listModel.add(new DailyDataModel(array.getJSONObject(i), 0.0F));
						//解析成为数组
					}
					// Worked example: a response [a, b, c] becomes [c, b, a]; if mList was [d], it
					// becomes [c, b, a, d], and the next request's date comes from c.
					mList.addAll(0, listModel);
					if (!mList.isEmpty()) {
						// ctime must be a numeric string for Long.parseLong.
						date = (TimeHelper.getStandardTimeWithYeay(Long.parseLong(mList.get(0).getCtime())));
					}
					// Only the new batch goes to the view, together with the handler.
					dataView.bindHandler(handler, listModel);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On failure only a toast is shown, and mList and date are left unchanged.
				ToastUtil.show(MetaHeightBabyActivity.this, R.string.network_request_failed);
			}
		}, params);

		requestQueue.add(request);

	}

	private void initView() {
		dataView = (HeightBabyDateView) findViewById(R.id.txdateview);
		mTx = (TextView) findViewById(R.id.state_tx);
		testDay = (TextView) findViewById(R.id.test_day);
		testWeek = (TextView) findViewById(R.id.test_week);
		testResult = (TextView) findViewById(R.id.test_result);
		testTimes = (TextView) findViewById(R.id.test_times);
		right = (TextView) findViewById(R.id.right);
		mtitle = (TextView) findViewById(R.id.title);
		mRecord = (TextView) findViewById(R.id.modify_record);
		mList = new ArrayList<DailyDataModel>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.modify_record:
				Intent intent = new Intent(this,MetaAddWeight.class);
				// Started with type 1047 and request code 985; onActivityResult reloads without
				// checking either value.
				intent.putExtra("type", 1047);
				startActivityForResult(intent, 985);
				break;
			case R.id.today:
				// 初始化
				dataView.initToday();
				break;

			case R.id.right:
				// "详情"
				if (nowModle == null) {
					break;
				}
				Intent intent2 = new Intent(getApplicationContext(), HeightBabyDetailActivity.class);
				intent2.putExtra("ctime", nowModle.getCtime());
				startActivity(intent2);
				break;
		}
	}

	public class MyHanlder extends Handler {
		SoftReference<MetaHeightBabyActivity> reference;

		public MyHanlder(SoftReference<MetaHeightBabyActivity> temp) {
			reference = temp;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 is used as an index into mList, so it must lie within the records loaded so
			// far.
			nowModle = mList.get(msg.arg1);
			Log.d("dataModel", new Gson().toJson(nowModle));
			// A result of zero or less replaces the date, time, tip and weekday with "-", but the
			// numeric result is still shown below.
			if (nowModle.getResult() > 0) {
				testDay.setText(TimeHelper.getStandardTimeWithYeay2(Long.parseLong(nowModle.getCtime())));
				testTimes.setText(TimeHelper.getStandardTimeWithHour(Long.parseLong(nowModle.getCtime())));
				testResult.setText(nowModle.getTip());
				try {
					// ctime is treated as seconds, hence the multiplication by 1000 to get Date
					// milliseconds; a failure here only leaves the weekday unset.
					Date date1 = new Date(Long.parseLong(nowModle.getCtime()) * 1000);
					testWeek.setText(TimeHelper.getWeekOfDate(date1));
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				testDay.setText("-");
				testTimes.setText("-");
				testResult.setText("-");
				testWeek.setText("-");
			}
			mTx.setText(nowModle.getResult() + "");
		}
	}

	@Override
	protected void onDestroy() {
		// The queue is stopped before the base class tears the activity down.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 清空后重新请求数据
		mList.clear();
		dataView.clearList();
		// Resetting date to "0" makes the new request start out like the first one did.
		date = "0";
		requestData();
		dataView.initToday();
	}
}

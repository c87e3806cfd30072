/*
 * Shows fetal heart-rate records on a date strip and plays a bundled heartbeat clip. On resume, a
 * NetManager result of 1 triggers a first load from "Fetal"/"getDataByDate" that sends no date;
 * otherwise records come from a SharedPreferences cache. The first load replaces lists (reversed),
 * binds it to TXDateView with MyHandler, and caches the raw list. Later loads send a date and add
 * their page to the front of lists. MyHandler reads msg.arg1 as an index into lists and shows that
 * record's value, date, weekday and tip. The player and its progress timer are released in onStop.
 */
package com.calladex.nice.healthData.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.healthData.model.HealthChartDataMod;
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.RoundProgressBar;
import com.calladex.nice.view.TXDateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MetaFetalChartActivity extends HealthChartActivity {

	private TXDateView dateView;
	private TextView mTx;
	private TextView title;
	private TextView testDay;
	private TextView testResult;
	private TextView mRecord;

	private HealthChartDataMod nowModle;
	private boolean isBeforeToday;

	private RoundProgressBar btn_bofang;//胎心音
	/**
	 * Static, so it is shared across instances of this screen; onStop releases it and sets it to
	 * null.
	 */
	private static MediaPlayer mediaplayer;
	private TextView right;
	
	private boolean isFirstLoad = true;
	private List<HealthChartDataMod> lists;
	private MyHandler handler;
	private ProgressDialog dialog;
	/**
	 * This string serves as both the preferences file name and the key for get and put.
	 */
	private String LOCAL_FETAL_KEY = "local_data_fetal";
	private String LOCAL_FETAL = "local_data_fetal";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.metataixintable);
		initView();
		initData();
	}

	public void initView() {
		dateView = (TXDateView) findViewById(R.id.txdateview);
		mTx = (TextView) findViewById(R.id.state_tx);
		title = (TextView) findViewById(R.id.title);
		testDay = (TextView) findViewById(R.id.test_day);
		testResult = (TextView) findViewById(R.id.test_result);
		mRecord = (TextView) findViewById(R.id.modify_record);
		right = (TextView) findViewById(R.id.right);
		btn_bofang = (RoundProgressBar) findViewById(R.id.bofang);
		btn_bofang.setOnClickListener(this);
		btn_bofang.setCricleColor(Color.WHITE);
		btn_bofang.setCricleProgressColor(Color.WHITE);
		btn_bofang.setRoundWidth(10);
		
	}

	public void initData() {
		// The soft reference lets MyHandler check that the activity is still reachable before
		// touching its views.
		handler = new MyHandler(new SoftReference<MetaFetalChartActivity>(this));
		lists = new ArrayList<HealthChartDataMod>();
		title.setText("Fetal Heart Rate");
		right.setText("Detail");
		title.setTextSize(17);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mediaplayer != null) {
			mediaplayer.stop();
			mediaplayer.reset();
			mediaplayer.release();
			mediaplayer = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		// Clearing isPause makes the next play schedule the freshly built timer.
		isPause = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (NetManager.getNetInfo(this)==1) {
			// Resetting isFirstLoad makes this reload replace lists and rewrite the cache instead
			// of adding a page to the front.
			isFirstLoad = true;
			String date = TimeHelper.getCurrentTime("yyyy-MM-dd");
			startLoadData(date, true);
		}else {
			getLocalData();
		}
	}
	
	public void getLocalData() {
		Type type = new TypeToken<List<HealthChartDataMod>>(){}.getType();
		// The cache holds the list in server order, so it is reversed here the same way as on the
		// network path.
		List<HealthChartDataMod> localList = (List<HealthChartDataMod>) SharedPreferencesUtil.get(LOCAL_FETAL, LOCAL_FETAL_KEY, null, type);
		if (localList!=null) {
			lists.clear();
			lists.addAll(localList);
			Collections.reverse(lists);
			dateView.bindHandler(handler, lists, true);
		}else {
			ToastUtil.show(this,"no local data");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bofang:
			playHeartAudio();
			break;
		case R.id.today:
			dateView.initToday();
			break;
		case R.id.img_back:
			finish();
			break;
		case R.id.modify_record:
			// No onActivityResult is defined here, but returning to this screen runs onResume,
			// which reloads the data.
			startActivityForResult(new Intent(this, MetaAddFetal.class), 211);
			break;
		case R.id.right:
			// Detail opens only once a record is selected and that record has a ctime.
			if (nowModle != null) {
				if (nowModle.getCtime() != null) {
					Intent intent = new Intent(getApplicationContext(),
							FetalDetailsActivity.class);
					intent.putExtra("ctime", nowModle.getCtime());
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	Timer timer;
	TimerTask timerTask;

	private void playHeartAudio(){//播放音频的
		
		// The player, timer and task are built together only when no player exists. After
		// completion or onStop all three are rebuilt on the next tap.
		if (mediaplayer == null) {
			mediaplayer = MediaPlayer.create(this, R.raw.heartbeat_17s);
			btn_bofang.setMax(mediaplayer.getDuration());
			
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// The task runs every 10 ms on the timer thread. A local copy guards against
					// the field being set to null mid-run, and a released player's
					// IllegalStateException clears the field.
					MediaPlayer player = mediaplayer;
					if (player != null) {
						try {
							if (player.isPlaying()) {
								btn_bofang.setProgress(player.getCurrentPosition());
							}else {
								btn_bofang.setStop();
							}
						} catch (IllegalStateException e) {
							mediaplayer = null;
						}
					}
				}
			};
		}
		
		if (!mediaplayer.isPlaying()) {
			mediaplayer.start();
			// A TimerTask can be scheduled only once. After a pause the task is still running, so
			// resuming skips scheduling.
			if(!isPause){
				timer.schedule(timerTask, 0, 10);
			}
			isPause = false;
			mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releasing the player and cancelling the timer makes the next tap start from
					// a new player and timer.
					mediaplayer.release();
					mediaplayer = null;
					timer.cancel();
				}
			});
		}else {
			mediaplayer.pause();
			isPause = true;
		}
	}
	boolean isPause = false;

/****------------------------------------网络请求---------------------------****/
	
	@Override
	public void startLoadData(String date, boolean isShowDialog) {
		boolean isLogin = Token.getInstance().isHasLogin();
		// When not logged in there is no request and no cache fallback, so the screen stays empty.
		if (!isLogin) {
			return;
		}
		if(dialog==null){
			dialog = new ProgressDialog(this);
		}
		dialog.setMessage("加载中...");
		dialog.show();
		String url = AppConfig.getHostUrl("Fetal", "getDataByDate");
		Map<String, String> params = new HashMap<String, String>();
		// Only loads after the first one send a date.
		if (isFirstLoad == false) {
			params.put("date", date);
		}
		NormalPostRequestArray jsonObjectRequest = new NormalPostRequestArray(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						List<HealthChartDataMod> list = new Gson().fromJson(response, new TypeToken<ArrayList<HealthChartDataMod>>(){}.getType());
						dialog.dismiss();
						// The first load replaces lists, binds it with true, and caches the
						// unreversed list.
						if(isFirstLoad){
							lists.clear();
							lists.addAll(list);
							Collections.reverse(lists);
							dateView.bindHandler(handler, lists, true);
							SharedPreferencesUtil.put(LOCAL_FETAL, LOCAL_FETAL_KEY, list);//有网存缓存一次
							isFirstLoad = false;
						}else {
							// Each later page is reversed and inserted at the front. For example,
							// lists [c,d] plus a page [a,b] becomes [b,a,c,d]. Only the new page
							// is passed to the date view, flagged false.
							Collections.reverse(list);
							lists.addAll(0, list);
							dateView.bindHandler(handler, list, false);//没有数据也传进去
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						System.out.print(error);
						ToastUtil.show(MetaFetalChartActivity.this, R.string.network_request_failed);
						// The cache is a fallback only for the first load; failed later pages just
						// show a toast.
						if (isFirstLoad) {
							getLocalData();
						}
					}
				}, params);

		requestQueue.add(jsonObjectRequest);
	}

	public static class MyHandler extends Handler {

		public SoftReference<MetaFetalChartActivity> reference;

		public MyHandler(SoftReference<MetaFetalChartActivity> reference) {
			this.reference = reference;
		}

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (reference.get() != null) {
				// arg1 must be a valid index into lists, or get throws.
				reference.get().nowModle = reference.get().lists.get(msg.arg1);
				reference.get().isBeforeToday = TimeHelper.isBeforeToday(reference.get().nowModle.getCdate());
				// A positive value is shown at full opacity, truncated to an int, e.g. "138.6"
				// shows 138. ctime is in seconds and is scaled to milliseconds for the weekday.
				if (str2Float(reference.get().nowModle.getTiwen()) > 0) {
						reference.get().mTx.setAlpha(1);
						reference.get().mTx.setText("" + (int)str2Float(reference.get().nowModle.getTiwen()));
					try {
						String date = TimeHelper.getDateWithTime(Long
								.parseLong(reference.get().nowModle.getCtime()));
						String week = TimeHelper.getWeekOfDate(new Date(Long
								.parseLong(reference.get().nowModle.getCtime()) * 1000));
						reference.get().testDay.setText(date + " / " + week);
					} catch (Exception e) {
						e.printStackTrace();
					}
					reference.get().testResult.setText(reference.get().nowModle.getTip());
				} else {
					// A zero or empty value is dimmed to 0.26 alpha, and the date and result
					// fields show dashes.
					reference.get().mTx.setAlpha(0.26f);
					reference.get().mTx.setText(""+(int)str2Float(reference.get().nowModle.getTiwen()));
					reference.get().testDay.setText("-");
					reference.get().testResult.setText("-");
				}
			}
		}

		/**
		 * Null and "" both give 0, while other non-numeric text throws NumberFormatException.
		 */
		private float str2Float(String str) {
			if (str != null) {
				if(str.equals("")){
					return 0f;
				}else{
					return Float.parseFloat(str);
				}
			}
			return 0f;
		}
	}
}

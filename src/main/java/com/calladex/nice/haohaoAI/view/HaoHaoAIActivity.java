/*
 * Runs a press-and-hold voice assistant screen. A long press on the microphone image starts the
 * speech recognizer and adds growing circle animations; releasing it stops recognition half a
 * second later. Each recognized sentence becomes a user row in voiceList and is sent through
 * RequestAIBack, and the reply's action opens a measurement, health-data, nutrition or sport
 * screen. Measure actions first fetch bound devices in requestBindInfo, cache them through
 * DeviceData and let setDate pick a MAC per device type. The list shows home tips from
 * requestHomePage until the first voice result replaces them with AIVoiceListAdapter.
 */
package com.calladex.nice.haohaoAI.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.yunzhisheng.common.USCError;
import cn.yunzhisheng.nlu.basic.USCSpeechUnderstander;
import cn.yunzhisheng.understander.USCSpeechUnderstanderListener;
import cn.yunzhisheng.understander.USCUnderstanderResult;

import com.calladex.engine.net.api.NetRequestUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.device.data.DeviceData;
import com.calladex.nice.device.data.DeviceDetailInfoItemBean;
import com.calladex.nice.device.view.BindAndInputActivity;
import com.calladex.nice.device.view.MeasureByDeviceTxy;
import com.calladex.nice.device.view.MeasureByDeviceTzc;
import com.calladex.nice.device.view.MeasureByDeviceZyy;
import com.calladex.nice.haohaoAI.adapter.AIHomeListAdapter;
import com.calladex.nice.haohaoAI.adapter.AIVoiceListAdapter;
import com.calladex.nice.haohaoAI.model.AIApi;
import com.calladex.nice.haohaoAI.model.AIListBean;
import com.calladex.nice.haohaoYingyang.view.NutritionRecordResultActivity;
import com.calladex.nice.healthData.nice.NiceFetalActivity;
import com.calladex.nice.healthData.nice.NiceTemperatureActivity;
import com.calladex.nice.healthData.nice.NiceWeightActivity;
import com.calladex.nice.sport.view.SportMainActivity;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HaoHaoAIActivity extends BaseFragmentActivity {
	private ImageView search_voice_image;
	private USCSpeechUnderstander mRecognizere;
	private ImageView search_voice_shibie_image;
	private ImageView search_voice_cancel;
	private TextView search_voice_text;
	private ImageView search_voice_ima;
	private RelativeLayout voice_donghua_rl;
	private DensityUtil densityUtil;
	/**
	 * Set true by onEnd and reset to false by each long press and by onRecordingStop; while false,
	 * a recording stop hides the microphone container and shows the recognizing image.
	 */
	private Boolean flag = false;
	private TimerTask timerTask1;
	private TimerTask timerTask2;
	private Timer circleTimer;
	private Timer stopTimer;
	/**
	 * Set by the long-click listener so that only the ACTION_UP ending a long press stops
	 * recognition and clears the circles; a short tap leaves it false and the touch listener does
	 * nothing.
	 */
	private boolean isLongClick;
	/**
	 * Number of circle views added during the current press; reset to 0 on each long press, and no
	 * more are added once it reaches 4.
	 */
	private int circleCount;
	private ListView ai_listview;
	private LayoutInflater inflater;
	private View ai_footview;
	private RadioGroup ai_footerview_rg;
	private RadioButton radioButton;
	/**
	 * Index of the footer radio button the cycling timer checks next; it runs 0, 1, 2, then resets
	 * past 2.
	 */
	private int radioGroupId = 0;
	private TextView ai_title_line;
	private String voiceFlage;
	private AIVoiceListAdapter aiVoiceListAdapter;
	private Animation operatingAnim;
	private List<AIListBean> voiceList;
	TextView tvResult;
	/**
	 * Pieces of the last non-empty recognized text split on "。"; onEnd reads it to decide whether
	 * to add the "no sound" row.
	 */
	private String[] sentences;
	//胎心
	private String macTXY;
	//体重
	private String macTzc;
	//体温
	private String macZyy;
	//绑定信息
	private DeviceData deviceData;
	/**
	 * Bound devices, either parsed from the bind-info response or read back from DeviceData's
	 * cache in setDate.
	 */
	private List<DeviceDetailInfoItemBean> itemBeans;
	private ProgressDialog dialog;
	private RequestQueue requestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_demo);
		initView();
		initListener();
		requestHomePage();
	}

	private void initView() {
		tvResult = (TextView) findViewById(R.id.tv_result);
		search_voice_text = (TextView) findViewById(R.id.search_voice_text);
		ai_title_line = (TextView) findViewById(R.id.ai_title_line);
		search_voice_image = (ImageView) findViewById(R.id.search_voice_image);
		search_voice_shibie_image = (ImageView) findViewById(R.id.search_voice_shibie_image);
		search_voice_cancel = (ImageView) findViewById(R.id.search_voice_cancel);
		search_voice_ima = (ImageView) findViewById(R.id.search_voice_ima);
		voice_donghua_rl = (RelativeLayout) findViewById(R.id.voice_donghua_rl);
		ai_listview = (ListView) findViewById(R.id.ai_listview);
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ai_footview = inflater.inflate(R.layout.ai_footview, null);
		ai_footerview_rg = (RadioGroup) ai_footview.findViewById(R.id.ai_footerview_rg);
		ai_listview.addFooterView(ai_footview);
		initFooterView();
			// A linear interpolator keeps the recognizing animation at constant speed through each
			// cycle instead of easing in and out.
			operatingAnim = AnimationUtils.loadAnimation(this, R.anim.search_voice_shibie_anim);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			search_voice_shibie_image.setAnimation(operatingAnim);
		voiceList = new ArrayList<AIListBean>();
		voiceFlage = getIntent().getStringExtra("voiceFlage");
		densityUtil = new DensityUtil();
		// initListener registers on this recognizer, so initView must run first, as onCreate does.
		mRecognizere = new USCSpeechUnderstander(this, "YOUR_APP_KEY", "YOUR_APP_SECRET");
	}
	/**
	 * The adapter is built once over voiceList itself, so later calls only notify it and any rows
	 * added to voiceList since then appear.
	 */
	public void initVoiceAdapter() {
		if (aiVoiceListAdapter == null) {
			aiVoiceListAdapter = new AIVoiceListAdapter(this, voiceList);
			ai_listview.setAdapter(aiVoiceListAdapter);
		} else {
			aiVoiceListAdapter.notifyDataSetChanged();
		}
	}

	public void initFooterView() {
		// Timer tasks run on a background thread, so each tick posts to the radio group to change
		// the check on the UI thread. Trace: id 0 checks child 0 and becomes 1, then child 1 and
		// 2, then child 2 and 3; at 3 the id resets to 0 and child 0 is checked again without
		// incrementing, so child 0 stays checked for two 500 ms ticks.
		timerTask2 = new TimerTask() {
			@Override
			public void run() {
				ai_footerview_rg.post(new Runnable() {
					@Override
					public void run() {
						if (radioGroupId > 2) {
							radioGroupId = 0;
							radioButton = (RadioButton) ai_footerview_rg.getChildAt(radioGroupId);
							radioButton.setChecked(true);
						} else {
							radioButton = (RadioButton) ai_footerview_rg.getChildAt(radioGroupId);
							radioButton.setChecked(true);
							radioGroupId++;
						}
					}
				});
			}
		};
		new Timer().schedule(timerTask2, 0, 500);
	}

	private void stopRecognizer() {
		// The label and the recording indicator are reset together with stopping, so every stop
		// path, including the 40 s cap, restores the idle look.
		search_voice_text.setText("长按说话");
		search_voice_ima.setVisibility(View.GONE);
		mRecognizere.stop();
	}

	private void startRecognizer() {
		search_voice_text.setText("松开搜索");
		search_voice_ima.setVisibility(View.VISIBLE);
		mRecognizere.start();
	}

	private void initListener() {

		search_voice_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search_voice_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		search_voice_image.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Log.i("swswswsws", "onLongClick");
				flag = false;
				isLongClick = true;
				// The 100×100 size is overwritten with 60 dp converted to pixels; this one params
				// object is shared by every circle view added during the press.
				final android.view.ViewGroup.LayoutParams linearParams = new android.view.ViewGroup.LayoutParams(100, 100);
				linearParams.height = densityUtil.dip2px(HaoHaoAIActivity.this, 60);
				linearParams.width = densityUtil.dip2px(HaoHaoAIActivity.this, 60);
				circleCount = 0;
				timerTask1 = new TimerTask() {
					@Override
					public void run() {
						v.post(new Runnable() {
							@Override
							public void run() {
								// Fires every 1000 ms: the first four ticks each add a circle, and
								// the fifth cancels the enclosing TimerTask, since the unqualified
								// cancel() inside the Runnable resolves to it.
								if (circleCount == 4) {
									cancel();
									return;
								} else {
									View view = new View(HaoHaoAIActivity.this);
									view.setLayoutParams(linearParams);
									view.setBackgroundResource(R.drawable.voice_circle);
									Animation anim = AnimationUtils.loadAnimation(HaoHaoAIActivity.this, R.anim.voice_scale);
									LinearInterpolator lin = new LinearInterpolator();
									anim.setInterpolator(lin);
									voice_donghua_rl.addView(view);
									view.setAnimation(anim);
									circleCount++;
								}
							}
						});
					}
				};
				// An earlier press's timer is cancelled before being replaced, so its ticks can't
				// keep adding circles.
				if (circleTimer != null) {
					circleTimer.cancel();
				}
				circleTimer = new Timer();
				circleTimer.schedule(timerTask1, 0, 1000);
				startRecognizer();
				if (stopTimer != null) {
					stopTimer.cancel();
				}
				// Caps a press at 40000 ms: recognition is stopped on the UI thread even if the
				// finger is still down.
				stopTimer = new Timer();
				stopTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						v.post(new Runnable() {
							@Override
							public void run() {
								stopRecognizer();
							}
						});
					}
				}, 40000);
				// Returning false reports the long press as unhandled, so on release the view may
				// also run its (empty) click listener.
				return false;
			}
		});

		search_voice_image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!isLongClick) {
						return false;
					}
					isLongClick = false;
					// The 500 ms wait runs on a separate thread so the UI thread is not blocked;
					// the recognizer keeps recording for that half second after release.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(500);
								v.post(new Runnable() {
									@Override
									public void run() {
										stopRecognizer();
										// Stops new circles first, then clears each circle's
										// animation before removing all of them from the
										// container.
										timerTask1.cancel();
										if (voice_donghua_rl != null) {
											int childCount = voice_donghua_rl.getChildCount();
											for (int i = 0; i < childCount; i++) {
												voice_donghua_rl.getChildAt(i).clearAnimation();
											}
											voice_donghua_rl.removeAllViews();
										}
									}

								});

							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				// Returning false leaves the event to the view's own touch handling, which is what
				// detects the long press and fires the long-click listener.
				return false;
			}

		});

		ai_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Log.i("fjksdfhkjaskfhksjd", "" + firstVisibleItem);
				// The title divider stays hidden while the first list item is at the top and
				// appears once the list has scrolled past it.
				if (firstVisibleItem == 0) {
					ai_title_line.setVisibility(View.GONE);
				} else {
					ai_title_line.setVisibility(View.VISIBLE);
				}
			}
		});
		mRecognizere.setListener(new USCSpeechUnderstanderListener() {

			@Override
			public void onSpeechStart() {
				Log.i("wqwqwqq", "onSpeechStart");
			}

			@Override
			public void onRecordingStart() {
				Log.i("wqwqwqq", "onRecordingStart");
			}

			@Override
			public void onRecordingStop() {
				Log.i("wqwqwqq", "onRecordingStop...flag=" + flag);
				if (!flag) {
					((View) search_voice_image.getParent()).setVisibility(View.GONE);
					search_voice_shibie_image.setVisibility(View.VISIBLE);
				} else {
					flag = false;
				}
			}

			@Override
			public void onVADTimeout() {
				Log.i("wqwqwqq", "onVADTimeout");
			}

			@Override
			public void onRecognizerResult(final String result, final boolean isLast) {
				Log.i("wqwqwqq", "onRecognizerResult...s=" + result);
				((View) search_voice_image.getParent()).setVisibility(View.VISIBLE);
				// Ignores an empty result and one that is only a lone "。".
				if (result != null && !result.equals("") && !result.equals("。")) {
					// The first usable result swaps the home-tips adapter for the voice adapter
					// and hides the home title.
					if (aiVoiceListAdapter == null) {
						tvResult.setVisibility(View.GONE);
						aiVoiceListAdapter = new AIVoiceListAdapter(HaoHaoAIActivity.this, voiceList);
						ai_listview.setAdapter(aiVoiceListAdapter);
					}
					// Only the first sentence is shown and sent: "A。B" gives sentences[0] = "A".
					sentences = result.split("。");
					AIListBean bean = new AIListBean();
					bean.setVoicekey("“" + sentences[0] + "”");
					bean.setIsMe(true);
					voiceList.add(bean);
					// The footer is shown while the reply is pending; both callbacks in
					// RequestAIBack hide it again.
					ai_footerview_rg.setVisibility(View.VISIBLE);
					initVoiceAdapter();
					RequestAIBack(sentences[0]);
				} else {
					Log.i("wqwqwqq", "onRecognizerResult......s=null");
				}

			}

			@Override
			public void onUpdateVolume(int volume) {
				Log.i("wqwqwqq", "onUpdateVolume" + volume);
			}

			@Override
			public void onUnderstanderResult(USCUnderstanderResult result) {
				Log.i("wqwqwqq", "onUnderstanderResult");
			}

			@Override
			public void onEnd(USCError error) {
				// Marks the session ended so the next onRecordingStop clears the flag instead of
				// showing the recognizing image.
				flag = true;
				Log.i("wqwqwqq", "onEnd");
				((View) search_voice_image.getParent()).setVisibility(View.VISIBLE);
				search_voice_shibie_image.setVisibility(View.GONE);
				if (error != null) {
					Log.i("sshjdsns", error.toString());
					// Only error code -10001 shows a toast; any other error is only logged.
					if (error.code == -10001) {
						ToastUtil.showToast("网络未连接!");
					}
				} else {
					// sentences is only assigned on a non-empty result and is never cleared. The "no
					// sound" row appears only while no result has arrived since the activity
					// opened.
					if (sentences == null || sentences[0] == null) {
						AIListBean bean = new AIListBean();
						bean.setVoicekey("没有听到声音");
						bean.setIsMe(true);
						voiceList.add(bean);
						initVoiceAdapter();
					}
				}
			}
		});
	}

	
	
	/**
	 * Shows the quoted "title" in tvResult and lists the "tips" array, but only sets the home
	 * adapter if no voice result has arrived yet, so a late response can't replace the
	 * conversation. A missing key throws JSONException, which is only printed.
	 */
	private void requestHomePage() {
		HashMap<String, String> arg = new HashMap<>();
		AIApi.getInstance().requestHomePage(arg, new NetRequestUtil.ResultListener() {
			@Override
			public void onSuccess(String result) {
				Log.i("falkdsdkfa", result);
				
				try {
					JSONObject json = new JSONObject(result);
					String str = (String) json.get("title");
					tvResult.setText("“" + str + "”");
					JSONArray tips = json.getJSONArray("tips");
					
					AIHomeListAdapter aiHomeAdapter = new AIHomeListAdapter(HaoHaoAIActivity.this, tips);
					if (aiVoiceListAdapter == null) {
						ai_listview.setAdapter(aiHomeAdapter);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFail(String message) {
				ToastUtil.showToast("网络未连接!");

			}
		});
	}
	
	@Override
	protected void onStop() {
		// Cancels the recognizer whenever the screen leaves the foreground, so no recording
		// continues in the background.
		super.onStop();
		if (mRecognizere != null) {
			mRecognizere.cancel();
		}
	}

	
	/**
	 * Needs deviceData set, which requestBindInfo does first. Type "1" fills macZyy, "2" macTXY
	 * and "3" macTzc; a later entry of the same type overwrites an earlier one, and a null or
	 * empty list leaves all three unchanged.
	 */
	private void setDate() {
		itemBeans = deviceData.getDeviceDetailInfoItemBeans(this);
		if(itemBeans == null || itemBeans.size() == 0){
			return;
		}else{
			for (int i = 0; i < itemBeans.size(); i++) {
				DeviceDetailInfoItemBean deviceDetailInfoItemBean = itemBeans.get(i);
				if("1".equals(deviceDetailInfoItemBean.getType())){
					macZyy = deviceDetailInfoItemBean.getMac();
				}else if("2".equals(deviceDetailInfoItemBean.getType())){
					macTXY = deviceDetailInfoItemBean.getMac();
				}else if("3".equals(deviceDetailInfoItemBean.getType())){
					macTzc = deviceDetailInfoItemBean.getMac();
				}
			}
		}
	}
	
	/**
	 * The queue, DeviceData and progress dialog are each created on first use and reused by later
	 * calls; the dialog shows until either callback dismisses it.
	 */
	private void requestBindInfo(final String deviceTag) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		if(deviceData == null){
			deviceData = new DeviceData();
		}
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		dialog.setMessage("加载中...");
		dialog.show();
		String url = AppConfig.getHostUrl("WomanBind",
				"get_bind_info");
		HashMap<String, String> bindArg = new HashMap<String, String>();
		NormalPostRequestArray stringRequest = new NormalPostRequestArray(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Log.i("flksdafhlsdaa", arg0);
				// A null, empty or "[]" response skips parsing and goes straight to the bind
				// screen for the tag.
				if (null != arg0 && !arg0.equals("[]") && !arg0.equals("")) {
					Type listType = new TypeToken<List<DeviceDetailInfoItemBean>>() {
					}.getType();
					Gson gson = new Gson();
					// The parsed list is saved through DeviceData before setDate, which reads the
					// devices back from that cache.
					itemBeans = gson.fromJson(arg0, listType);
					deviceData.saveDeviceDetailInfoItemBeans(HaoHaoAIActivity.this, itemBeans);
					setDate();
					// Tags "1", "2" and "3" match the type codes in setDate: a found MAC opens the
					// matching measurement screen with "device_address", otherwise the bind screen
					// opens; either way this activity finishes.
					if (deviceTag.equals("1")) {
						if(macZyy != null){
							startActivity(new Intent(HaoHaoAIActivity.this, MeasureByDeviceZyy.class).putExtra("device_zy", true).putExtra("device_address", macZyy));
							HaoHaoAIActivity.this.finish();
						}else{
							HaoHaoAIActivity.this.startActivity(BindAndInputActivity.getStartIntentZyy(HaoHaoAIActivity.this));
							HaoHaoAIActivity.this.finish();
						}
					} else if (deviceTag.equals("2")) {
						if(macTXY != null){
							startActivity(new Intent(HaoHaoAIActivity.this, MeasureByDeviceTxy.class).putExtra("device_tx", true).putExtra("device_address", macTXY));
							HaoHaoAIActivity.this.finish();
						}else{
							HaoHaoAIActivity.this.startActivity(BindAndInputActivity.getStartIntentTxy(HaoHaoAIActivity.this));
							HaoHaoAIActivity.this.finish();
						}
					} else if (deviceTag.equals("3")) {
						if(macTzc != null){
							startActivity(new Intent(HaoHaoAIActivity.this, MeasureByDeviceTzc.class).putExtra("device_address", macTzc));
							HaoHaoAIActivity.this.finish();
						}else{
							HaoHaoAIActivity.this.startActivity(BindAndInputActivity.getStartIntentTzc(HaoHaoAIActivity.this,false));
							HaoHaoAIActivity.this.finish();
						}
					}

				} else {
					if ("1".equals(deviceTag)) {
						HaoHaoAIActivity.this.startActivity(BindAndInputActivity.getStartIntentZyy(HaoHaoAIActivity.this));
					} else if ("2".equals(deviceTag)) {
						HaoHaoAIActivity.this
								.startActivity(BindAndInputActivity.getStartIntentTxy(HaoHaoAIActivity.this));
					} else if ("3".equals(deviceTag)) {
						HaoHaoAIActivity.this.startActivity(BindAndInputActivity.getStartIntentTzc(HaoHaoAIActivity.this
								, false));
					}
					HaoHaoAIActivity.this.finish();
				}
			}
		}, new Response.ErrorListener() {

			// On a network error only the dialog is dismissed; the user stays on this screen with
			// no navigation.
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.i("flksdafhlsdaa", ">>>>>>>>>" + arg0);
				if (dialog != null) {
					dialog.dismiss();
				}


			}
		}, bindArg);
		requestQueue.add(stringRequest);
	}
	
	
	/**
	 * Sends the sentence under key "s". The reply must hold string "action" and "action_type";
	 * "date" is optional and defaults to "". A reply row is added to the list before the action
	 * decides its text and any navigation.
	 */
	private void RequestAIBack(String s) {
		
		Map<String, String> arg = new HashMap<>();
		arg.put("s", s);
		AIApi.getInstance().requestAI(arg, new NetRequestUtil.ResultListener() {
			
			@Override
			public void onSuccess(String result) {
				Log.i("dssdsgtredfasd", ""+result);
				try {
					JSONObject json = new JSONObject(result);
					String action = (String) json.get("action");
					String actionType = (String) json.get("action_type");
					String date = "";
					if (json.has("date")) { 
						date = (String) json.get("date");
					}
					ai_footerview_rg.setVisibility(View.GONE);
					AIListBean bean = new AIListBean();
					bean.setIsMe(false);
					voiceList.add(bean);
					initVoiceAdapter();
					// "measure" goes through requestBindInfo with the tag for the named type; an
					// unmatched type only sets the reply text.
					if (action.equals("measure")) {
						bean.setVoicekey("“OK，现在就带你去…”");
						if (actionType.equals("体温")) {
							requestBindInfo("1");
						}else if (actionType.equals("胎心")) {
							requestBindInfo("2");
						}else if (actionType.equals("体重")) {
							requestBindInfo("3");
						}
					}else if (action.equals("health_data")) {
						// A date of "-1" means no stored data: the reply says so and no screen is
						// opened.
						if ("-1".equals(date)) {
							bean.setVoicekey("“您没有相关数据哦。”");
							return;
						}
						
						bean.setVoicekey("“OK，现在就带你去…”");
						if (actionType.equals("体温")) {
							Intent intent= new Intent(HaoHaoAIActivity.this, NiceTemperatureActivity.class);
							// The date extra is passed only when the reply carried a non-empty
							// one, so the target screen gets no "date" otherwise.
							if (!TextUtils.isEmpty(date)) {
								intent.putExtra("date", date);
							}
							startActivity(intent);
							HaoHaoAIActivity.this.finish();
						} else if (actionType.equals("胎心")) {
							Intent intent= new Intent(HaoHaoAIActivity.this, NiceFetalActivity.class);
							if (!TextUtils.isEmpty(date)) {
								intent.putExtra("date", date);
							}
							startActivity(intent);
							HaoHaoAIActivity.this.finish();
						} else if (actionType.equals("体重")) {
							Intent intent= new Intent(HaoHaoAIActivity.this, NiceWeightActivity.class);
							if (!TextUtils.isEmpty(date)) {
								intent.putExtra("date", date);
							}
							startActivity(intent);
							HaoHaoAIActivity.this.finish();
						}
					}else if (action.equals("record")) {
						bean.setVoicekey("“OK，现在就带你去…”");
						Intent intent= new Intent(HaoHaoAIActivity.this, NutritionRecordResultActivity.class);
						startActivity(intent);
						HaoHaoAIActivity.this.finish();
					}else if (action.equals("list")) {
						bean.setVoicekey("“OK，现在就带你去…”");
						Intent intent= new Intent(HaoHaoAIActivity.this, SportMainActivity.class);
						startActivity(intent);
						HaoHaoAIActivity.this.finish();
					}else {
						bean.setVoicekey("“人家还小，等我长大些，再和你聊别的～”");
					}
					
				} catch (JSONException e) {
					// On malformed JSON the footer is hidden so the waiting indicator doesn't stay
					// visible.
					e.printStackTrace();
					ai_footerview_rg.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(String message) {
				ToastUtil.showToast("网络未连接!");
				ai_footerview_rg.setVisibility(View.GONE);
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		// Both timer tasks and both timers are cancelled and the request queue stopped before
		// super.onDestroy, so no tick or response reaches views of the destroyed screen.
		if (timerTask1 != null) {
			timerTask1.cancel();
		}
		if (timerTask2 != null) {
			timerTask2.cancel();
		}
		if (circleTimer != null) {
			circleTimer.cancel();
		}
		if (stopTimer != null) {
			stopTimer.cancel();
		}
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
	
}

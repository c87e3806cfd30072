/*
 * Shows a scrollable temperature chart, either the basal-body curve or the general curve depending
 * on the isBBT_curve extra, and fills it with pages of HealthChartDataMod2 records fetched from
 * the server. onCreate reads the intent extras, builds the views and creates the list, then asks
 * for the first page. Each response is reversed and merged into the shared lists field, and the
 * chart receives it together with MyHandler. Handler messages carry an index into lists, and
 * handleChartMessage turns that record into the header text, temperature and colours. Child
 * screens started with request code 101 cause a full recreate on RESULT_OK, and the curve toggle
 * replaces the activity with one in the opposite mode.
 */
package com.calladex.nice.healthData.nice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.android.volley.toolbox.StringRequest;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.greendao.TiWenHelper;
import com.calladex.nice.healthData.healthData.HealthData;
import com.calladex.nice.healthData.model.DayTemperature;
import com.calladex.nice.healthData.model.HealthChartDataMod2;
import com.calladex.nice.healthData.model.ShareTemData;
import com.calladex.nice.healthData.view.HealthChartActivity;
import com.calladex.nice.healthData.view.MetaModifyMeDates;
import com.calladex.nice.healthData.view.NewHealthDetailActivity;
import com.calladex.nice.utils.AppStatusUtil;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.utils.TemperatureUnit;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.PopupListView;
import com.calladex.nice.view.dialog.PromptDialog;
import com.calladex.nice.view.healthDataChart.DashedLineView;
import com.calladex.nice.view.healthDataChart.TemperatureLineChart;
import com.calladex.nice.view.pop.AddPopupWindow;
import com.calladex.nice.view.pop.TemSharePopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NiceTemperatureActivity extends HealthChartActivity  {
	TextView tv_title;
	TextView tv_data_collect;
	TextView tv_time;
	ImageView iv_back;
	ImageView iv_transform;
	ImageView iv_list;
	ImageView iv_info;
	ImageView iv_landspace;
	private FrameLayout flContainer;
	private LinearLayout ll_content;
	private RelativeLayout rl_legend_cn;
	private RelativeLayout rl_legend_cn_normal;
	private LinearLayout ll_legend_en;
	private TextView tv_tishi;
	private ImageView iv_more;
	private ImageView iv_tishi_info;
	private TextView tv_temperature;
	private LinearLayout ll_data_collect;
	private DashedLineView dash_view;
	/**
	 * Holds the activity only weakly and is passed to the chart on every bind, so chart events
	 * come back through handleMessage.
	 */
	public MyHandler mHandler;
	private PopupListView popupListView;
	
	private TemperatureLineChart mdateView;
	/**
	 * Filled from the selected record's cdate just before the modify screen is started, and sent
	 * to it as the "date" extra.
	 */
	private String date = "0";
	private boolean isBeforeToday;
	/**
	 * Pattern with two fixed decimals, so a reading of 36.5 is shown as "36.50".
	 */
	private DecimalFormat format = new DecimalFormat("##.00");
	/**
	 * Stays true until a non-empty response arrives. While it is true, ctime is not sent and a
	 * response replaces lists instead of being merged into it.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Record currently selected on the chart. It stays null until the first handler message, and
	 * several click paths check for that.
	 */
	private HealthChartDataMod2 nowModle;
	HealthData healthData = new HealthData();
	/**
	 * Loaded records in the reverse of the order the server returns. The index in each chart
	 * message is looked up here, so pages must be merged in the same orientation.
	 */
	private List<HealthChartDataMod2> lists;
	
	private View display_rl;
	/**
	 * "0" is the starting value and means no record has been selected yet; the more button reads
	 * it that way.
	 */
	private String currentTid = "0";
	
	private String measureDate, measureTitle, measureTiwen, measureUnusual, measure_is_bbt;
	/**
	 * Defaults to the basal curve when the extra is missing. This flag picks the endpoint, the
	 * title, the legends and the popup actions.
	 */
	private boolean isBBT = true;
	private boolean isShareData = false;
	
	/**
	 * Set when the intent carries both a measurement time and a value. In that case getLocalData
	 * merges offlineMod into the local cache.
	 */
	private boolean isOfflineData = false;
	HealthChartDataMod2 offlineMod = new HealthChartDataMod2();
	/**
	 * Value of the "date" extra. When it is non-empty, the first request is made in the from_ai
	 * form with this date.
	 */
	private String datePosition;
	private boolean mFromDetail = false;
	/**
	 * Cleared after the first load succeeds, so later pages are requested by ctime.
	 */
	private boolean isFormAI = false;
	private String mStatusStr = "";
	private int index = 1;
	/**
	 * Set only by the curve toggle, so that onDestroy keeps the landscape permission for the
	 * instance that replaces this one.
	 */
	private boolean isSwitchingCurve = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setAllowFullScreen(true);
		super.onCreate(savedInstanceState);
		// The landscape flag lives on the shared screen manager, so each instance sets it itself.
		AppActivityManager.getScreenManager().setCanLandSpace(true);
		setContentView(R.layout.activity_nice_temperature_chart);
		dash_view = (DashedLineView) this.findViewById(R.id.dash_view);
		dash_view.setLineColor(getResources().getColor(R.color.nice_temperature_line_color));

		Intent intent = getIntent();
		if (intent != null) {
			measureDate = intent.getStringExtra("measure_date");
			measureTitle = intent.getStringExtra("measure_title");
			measureTiwen = intent.getStringExtra("measure_tiwen");
			measureUnusual = intent.getStringExtra("measure_unusual");
			measure_is_bbt = intent.getStringExtra("is_bbt");
			isBBT = intent.getBooleanExtra("isBBT_curve", true);
			mFromDetail = intent.getBooleanExtra("isFromDetail", false);
			// Both extras must be present. measure_date must be a numeric timestamp string because
			// it goes through Long.parseLong.
			if (!TextUtils.isEmpty(measureDate) && !TextUtils.isEmpty(measureTiwen)) {
				isOfflineData = true;
				offlineMod.setCdate(TimeHelper.getStandardTimeWithYeay(Long.parseLong(measureDate)));
				offlineMod.setCtime(measureDate);
				offlineMod.setVal(measureTiwen);
				offlineMod.setTishi(measureTitle);
			}
			datePosition = intent.getStringExtra("date");
			// Any non-empty "date" extra switches on the first-request form described above.
			isFormAI = !TextUtils.isEmpty(datePosition);
		}

		// Created before loading so the response callbacks can hand it to the chart.
		mHandler = new MyHandler(this);
		initView();
		// initData creates lists, which must exist before any response tries to fill it.
		initData();
		// A network type of 1 is treated as connected. Otherwise a toast is shown and no page is
		// requested.
		if (NetManager.getNetInfo(this) == 1) {
			isFirstLoad = true;
			if (isFormAI) {
				startLoadData(datePosition, true);
			} else {
				// On the first load startLoadData does not put moveDate into params, so this
				// seconds value is not sent. Only the endpoint, from_ai and slither_type are sent.
				startLoadData(String.valueOf(System.currentTimeMillis() / 1000), true);
			}
		} else {
			ToastUtil.show(this, R.string.network_request_failed);
		}

	}

	/**
	 * Switches the list icon to its red form while the "has_new_data" preference is true. Opening
	 * the date list clears that preference.
	 */
	private void checkHasNewData() {
		Boolean has_new_data = SharedPreferencesUtil.get("object2", "has_new_data", false, Boolean.class);
		if (has_new_data != null && has_new_data) {
			iv_list.setImageResource(R.drawable.fetal_move_more_red);
		} else {
			iv_list.setImageResource(R.drawable.fetal_move_more);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume so the icon is reset after returning from the date list.
		checkHasNewData();
		AppActivityManager.getScreenManager().setCanLandSpace(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	/**
	 * Merges the offline reading into the cached list, whose first element is taken as the newest.
	 * If that element has the same cdate and its is_bbt is not "0", it is replaced; if the cdate
	 * differs, the offline reading is prepended.
	 */
	public void getLocalData() {
		if(isOfflineData){
			List<HealthChartDataMod2> list2 = healthData.getLocalTemperature();
			if (list2 != null && list2.size() > 0) {
				if (list2.get(0).getCdate().equals(offlineMod.getCdate())) {
					if (!list2.get(0).getIs_bbt().equals("0")) {
						list2.set(0, offlineMod);
					}
				} else {
					list2.add(0, offlineMod);
				}
				healthData.saveLocalTemperature(list2);
			}
			else {
				List<HealthChartDataMod2> list = new ArrayList<>();
				list.add(0,offlineMod);
				healthData.saveLocalTemperature(list);
			}
		}
		else{
			ToastUtil.show(this, "use local data");
		}

		// The cache keeps server order, so it is reversed into lists in the same way a first
		// network load is.
		List<HealthChartDataMod2> list = healthData.getLocalTemperature();
		if (list != null && list.size() > 0) {
		   lists.clear();
           lists.addAll(list);
           Collections.reverse(lists);
		   mdateView.bindHandler(mHandler, lists, isFirstLoad , true);
		} else {
			ToastUtil.show(this, "No Local Data");
		}
	}


	/**
	 * Requests one page of curve data. moveDate is sent as ctime only after the first load, and
	 * isMoveLeft picks slither_type 1 or 2 and where the page is merged.
	 */
	@Override
	public void startLoadData(String moveDate, final boolean isMoveLeft) {
		// Without a network or a login the method returns before the progress dialog appears, so
		// there is no dialog left to dismiss.
		if (NetManager.getNetInfo(this) != 1) {
			ToastUtil.show(this,getString(R.string.network_connect_failed));
			return;
		}
		if (!Token.getInstance().isHasLogin()) {
			return;
		}

		showProgressDialog(R.string.loading);
		//从日历跳转：第一次 from_ai=1 & date=<value> 后面几次 from_ai=0 & ctime=<第一次的组装的ctime>
		String url = AppConfig.getHostUrl("WomanTemperature", "getCurveData");
		// The general curve uses a different endpoint but the same parameters.
		if (!isBBT) {
			url = AppConfig.getHostUrl("WomanTemperature", "getTotalCurveData");
        }
		Map<String, String> params = new HashMap<>();
		params.put("from_ai", isFormAI ? "1" : "0");
		if (!isFormAI) {
			// slither_type is left out for a from_ai request.
			params.put("slither_type", isMoveLeft ? "1" : "2");
		}
		if (!isFirstLoad) {
			params.put("ctime", moveDate);
		} else if (isFormAI && isFirstLoad) {
			params.put("date", datePosition);
		}
		NormalPostRequestArray stringPost = new NormalPostRequestArray(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
					    Log.i("sadasdas",response);
						dismissProgressDialog();
						// Empty bodies end the callback before isFirstLoad is cleared, so the next
						// request is still treated as a first load.
						if (response.equals("[]") || response.equals("") || response.equals("{}")) {
							return;
						}
						List<HealthChartDataMod2> list = new Gson().fromJson(response, new TypeToken<ArrayList<HealthChartDataMod2>>(){}.getType());
						if (list != null && list.size() > 0) {
							int size = list.size();
							// Walks the list backwards and copies each element's pregnancy flags
							// onto the element after it. With three items, i=2 is skipped, i=1
							// sets item 2 and i=0 sets item 1, so item 0 keeps its parsed value.
							for (int i = size - 1; i >= 0; i--) {
								if (i + 1 < size) {
									if (list.get(i).getTrue_pregnancy() == 1 || list.get(i).getForecast_pregnancy() == 1) {
										list.get(i + 1).setNextIspregnancy(1);
									} else {
										list.get(i + 1).setNextIspregnancy(0);
									}
								}
							}
						}

						// The first page replaces lists. The cache stores the unreversed list,
						// which matches getLocalData reversing it when read.
						if (isFirstLoad) {
							lists.clear();
							lists.addAll(list);
							Collections.reverse(lists);

							if (isFormAI) {
								// Opening from a date lets the chart position itself on
								// datePosition instead of the default place.
								mdateView.bindHandlerPosition(mHandler, lists, datePosition);
							} else {
								mdateView.bindHandler(mHandler, lists, isFirstLoad , true);
							}
							healthData.saveLocalTemperature(list);
							isFirstLoad = false;
							isFormAI = false;
						} else {
							// A later page is reversed to the orientation of lists, then put in
							// front when moving left or appended when moving right. Only the new
							// page is passed to the chart.
							Collections.reverse(list);
							if (isMoveLeft) {
								lists.addAll(0, list);
							} else {
								lists.addAll(list);
							}
							mdateView.bindHandler(mHandler, list, false, isMoveLeft);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						ToastUtil.show(NiceTemperatureActivity.this, R.string.network_request_failed);
					}
				}, params);
		requestQueue.add(stringPost);
	}

	/**
	 * Binds the views and sets up click handling. It also sets which legends, title and tip are
	 * visible from the language, orientation and curve mode.
	 */
	public void initView() {
		flContainer = (FrameLayout) this.findViewById(R.id.framelayout);
		ll_content = (LinearLayout) this.findViewById(R.id.ll_content);
		iv_transform = (ImageView) this.findViewById(R.id.iv_transform);
		mdateView = (TemperatureLineChart) this.findViewById(R.id.tWDateView1);
		tv_tishi = (TextView) this.findViewById(R.id.tv_tishi);
		tv_data_collect = (TextView) this.findViewById(R.id.tv_data_collect);
		tv_time = (TextView) this.findViewById(R.id.tv_time);
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_list = (ImageView) this.findViewById(R.id.iv_list);
		iv_info = (ImageView) this.findViewById(R.id.iv_info);
		iv_tishi_info = (ImageView) this.findViewById(R.id.iv_tishi_info);
		tv_temperature =(TextView) this.findViewById(R.id.tv_temperature);
		iv_more = (ImageView) this.findViewById(R.id.iv_more);
		iv_landspace = (ImageView) this.findViewById(R.id.iv_landspace);
		rl_legend_cn = (RelativeLayout) this.findViewById(R.id.rl_legend_cn);
		rl_legend_cn_normal = (RelativeLayout) this.findViewById(R.id.rl_legend_cn_normal);
		ll_legend_en = (LinearLayout) this.findViewById(R.id.ll_legend_en);
		ll_data_collect = (LinearLayout) this.findViewById(R.id.ll_data_collect);

		display_rl = this.findViewById(R.id.display_rl);
		iv_back.setOnClickListener(this);
		iv_list.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		iv_landspace.setOnClickListener(this);
		iv_info.setOnClickListener(this);
		iv_tishi_info.setOnClickListener(this);
		iv_transform.setOnClickListener(this);
		display_rl.setOnClickListener(this);

        // The curve toggle is hidden entirely for non-Chinese locales.
        if (!LanguageUtil.isChinese()) {
            ((View) iv_transform.getParent()).setVisibility(View.GONE);
        }

		int or = getRequestedOrientation();
		// In landscape the list button's parent is made INVISIBLE, not GONE, so it keeps its
		// layout space.
		if (or != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			((View) iv_list.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View) iv_list.getParent()).setVisibility(View.INVISIBLE);
		}
		tv_title = (TextView) this.findViewById(R.id.tv_title);

		TextView tv_unit = (TextView) findViewById(R.id.tv_unit);
		tv_unit.setText(TemperatureUnit.getCurrentTemperatureUnitString());
		// After the branches below, the basal curve in English hides both Chinese legends. The
		// general curve always shows rl_legend_cn_normal, and ll_legend_en as well in English.
		if (LanguageUtil.isEnglish()) {
			rl_legend_cn.setVisibility(View.GONE);
			ll_legend_en.setVisibility(View.VISIBLE);
		} else {
			rl_legend_cn.setVisibility(View.VISIBLE);
			ll_legend_en.setVisibility(View.GONE);
		}
		if (!isBBT) {
			tv_title.setText("体温测量");
			rl_legend_cn.setVisibility(View.GONE);
            rl_legend_cn_normal.setVisibility(View.VISIBLE);
		} else {
			tv_title.setText(R.string.bbt);
			rl_legend_cn.setVisibility(View.VISIBLE);
            rl_legend_cn_normal.setVisibility(View.GONE);
			if (LanguageUtil.isEnglish()) {
				rl_legend_cn_normal.setVisibility(View.GONE);
				rl_legend_cn.setVisibility(View.GONE);
			}
		}

		String today = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
		// If the helper reports no continuity data for today with argument 3, the chart starts in
		// data-collection mode.
		if (!TiWenHelper.hasBeforeContinuityData(today, 3)) {
			mdateView.setDataCollection(true);
		}
		// The one-time tip is shown only in Chinese, and tapping it stores false so it stays
		// hidden on later visits.
		boolean isFirstOpen = SharedPreferencesUtil.get("object", "first_open_tem_chart", true, Boolean.class);
		if (isFirstOpen && LanguageUtil.isChinese()) {
			ImageView mTips = (ImageView) findViewById(R.id.iv_tips);
			((View) mTips.getParent()).setVisibility(View.VISIBLE);
			mTips.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((View) mTips.getParent()).setVisibility(View.GONE);
					SharedPreferencesUtil.put("object", "first_open_tem_chart", false);
				}
			});

		}

		// The chart is given its mode before any data is bound to it.
		mdateView.setIsBBT(isBBT);
	}

	public void initData() {
		lists = new ArrayList<HealthChartDataMod2>();
		// Shows the current time as a header until a record is selected.
		tv_time.setText(TimeHelper.getStandardTimeWithDate2(System.currentTimeMillis() / 1000));
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the ids below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.display_rl:
				positionClick();
			break;
		case R.id.iv_info:
		case R.id.iv_tishi_info:
			new PromptDialog.Builder(this)
			.setTitle(getString(R.string.notice))
			.setCancelable(true)
			.setMessage(getString(R.string.temperature_tips_dialog_info))
			.setPositiveButton(getString(R.string.i_know),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}).create().show();
			break;
		case R.id.iv_landspace:
			// The landscape permission is set again before landscape is requested, because
			// onDestroy of another instance may have cleared it.
			int or = getRequestedOrientation();
			if (or != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				AppActivityManager.getScreenManager().setCanLandSpace(true);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		case R.id.iv_list:
			AddPopupWindow popMenu = new AddPopupWindow(NiceTemperatureActivity.this, v, 1, new AddPopupWindow.AddPopupListener() {
				@Override
				public void toDateList() {
					// Clears the new-data flag so checkHasNewData shows the plain icon on return.
					SharedPreferencesUtil.put("object2", "has_new_data", false);
					Intent intent = new Intent(getApplicationContext(),HealthDataListCommonActivity.class);
					intent.putExtra("healthDataType", 101);
					startActivityForResult(intent, 101);
				}

				@Override
				public void addDate() {
					// The basal curve opens the add screen with the selected record's cdate split
					// on "-" into year, month and day. Index 0 is the year, 1 the month and 2 the
					// day. With nothing selected, the add screen opens with no date.
					if (isBBT) {
						if (nowModle != null) {
							String date = nowModle.getCdate();
							String dateArr[] = date.split("-");
							Intent intent = new Intent(NiceTemperatureActivity.this, AddTiWenActivity.class);
							intent.putExtra("year", Integer.parseInt(dateArr[0]));
							intent.putExtra("month", Integer.parseInt(dateArr[1]));
							intent.putExtra("day", Integer.parseInt(dateArr[2]));
							startActivityForResult(intent, 101);
						}else {
							Intent intent = new Intent(NiceTemperatureActivity.this, AddTiWenActivity.class);
							startActivityForResult(intent, 101);
						}
					} else {
                        // In the general curve this popup item shares data instead of adding it.
                        getShareData();
					}
				}
			});
			popMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			// The popup label is changed after it is shown, so update() is called to refresh it.
			if (!isBBT) {
				if (popMenu.getTextView() != null) {
					popMenu.getTextView().setText("分享体温曲线");
				}
			}
			popMenu.update();
			break;
		case R.id.iv_more:
			// With no selected record, only a notice whose text depends on the curve mode is
			// shown.
			if (currentTid.equals("0")) {
				String title = isBBT ? getString(R.string.no_basal_temperature) : "今天没有测量体温";
				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.notice))
						.setMessage(title)
						.setPositiveButton(R.string.commit, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			} else {
				if (AppStatusUtil.isNetworkOk()) {
					startActivityForResult(NewHealthDetailActivity.getActivityIntent(this, currentTid), 101);
				} else {
					ToastUtil.show(this,getString(R.string.network_connect_failed));
				}
			}
			break;
		case R.id.iv_transform:
			// Toggles the curve by starting a new instance with the opposite flag.
			// isSwitchingCurve is set before finish so the landscape permission survives
			// onDestroy.
			lists.clear();
			Intent intent = new Intent(this, NiceTemperatureActivity.class);
			intent.putExtra("isBBT_curve", !isBBT);
			isSwitchingCurve = true;
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
			finish();
			break;
		case R.id.modify_record:
			// A record with a cdate is required. Its result comes back under 1123, which
			// onActivityResult ignores.
			if (nowModle == null || nowModle.getCdate() == null) {
				return;
			}
			date = nowModle.getCdate();
			Intent intentModify = new Intent(getApplicationContext(), MetaModifyMeDates.class);
			intentModify.putExtra("date",date);
			intentModify.putExtra("isBeforeToday", isBeforeToday);
			startActivityForResult(intentModify, 1123);
			break;
		case R.id.right:
			if (nowModle == null) {
				break;
			}
				// Opens another instance of this screen with the selected record's ctime as an
				// extra.
				Intent intent1 = new Intent(getApplicationContext(), NiceTemperatureActivity.class);
				intent1.putExtra("ctime", nowModle.getCtime());
				startActivity(intent1);
			break;
		default:
			break;
		}

	}
    /**
     * Posts to the share endpoint (Volley method 1 is POST). The share popup opens, with the
     * window dimmed to 0.3, only when the response has at least one data item.
     */
    private void getShareData(){
        String url = AppConfig.getHostUrl("WomanTemperature", "shareCurve");
        StringRequest shareRequest = new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ShareTemData shareTemData = new Gson().fromJson(s, ShareTemData.class);
                if (shareTemData != null && shareTemData.getData() != null && shareTemData.getData().size() > 0) {
                        TemSharePopup popup = new TemSharePopup(NiceTemperatureActivity.this, NiceTemperatureActivity.this.getWindow().getDecorView());
                        popup.showPopup(shareTemData);
                        popup.backgroundAlpha(0.3f);
                } else {
                    ToastUtil.showToast("没有可以分享的体温数据");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(NiceTemperatureActivity.this, R.string.network_request_failed);
            }
        });
        requestQueue.add(shareRequest);

    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A 101 result means a child screen reported a change. recreate() runs onCreate again with
		// a new first load.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 101:
				recreate();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The landscape permission is held on the shared screen manager, and onDestroy clears it
		// unless a curve switch has already started a new instance.
		// That is why onResume sets it again.
		if (!isSwitchingCurve) {
			AppActivityManager.getScreenManager().setCanLandSpace(false);
		}
	}

	/**
	 * The weak reference stops queued messages from keeping a closed screen alive. Messages that
	 * arrive while the screen is finishing are dropped.
	 */
	public static class MyHandler extends Handler {
		private WeakReference<NiceTemperatureActivity> mReference;

		public MyHandler(NiceTemperatureActivity activity) {
			mReference = new WeakReference<NiceTemperatureActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			final NiceTemperatureActivity activity = mReference.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			// what 101 selects the record at index arg1, and what 102 opens that day's readings.
			case 101:
				activity.handleChartMessage(msg.arg1);
				break;
			case 102:
				activity.positionClick();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * index must be a valid position in lists, since it is read without a range check.
	 */
	public void handleChartMessage(int index){
		nowModle = lists.get(index);
		if (nowModle != null) {
			currentTid = nowModle.getTid();
			isBeforeToday = TimeHelper.isBeforeToday(nowModle.getCdate());
			float tiwen;
			// In Fahrenheit mode the stored Fahrenheit value is used, and when it is 0 the Celsius
			// value is converted instead.
			if (TemperatureUnit.isC()) {
				tiwen = nowModle.getVal();
			}else {
				tiwen = nowModle.getFahrenheit();
				if (tiwen == 0) {
					tiwen = TemperatureUnit.cTf(nowModle.getVal());
				}
			}
			boolean isInContinuityData = TiWenHelper.hasBeforeContinuityData(DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd"), 3);
			boolean isCalendar = false;
			// Basal mode without continuity data shows the collection prompt and sets isCalendar,
			// which later blocks the highlight colours.
			if (!isInContinuityData && isBBT) {
				isCalendar = true;
				mdateView.setDataCollection(true);
				tv_tishi.setText(R.string.collect_data);
				iv_tishi_info.setVisibility(View.VISIBLE);
			} else {
				if (isBBT) {
					tv_tishi.setText(nowModle.getTishi());
					// Cycle length comes from preferences and defaults to 30. The collection bar
					// is shown when the count from the first continuity day is below that length.
					// Past that, it is shown only when the helper's count for the last cycle up to
					// now is below 1.
					int len = SharedPreferencesUtil.get("object2",
							"CALENDER_CYCLE_LEN", 30, Integer.class);
					long number = TiWenHelper.getFirstContinuityDayNumber(DateUtils.getCNDate(System.currentTimeMillis()));
					if (number < len) {
						ll_data_collect.setVisibility(View.VISIBLE);
					} else {
						number = TiWenHelper.getLastCycleDataToNow_DataNumber
								(len,DateUtils.getDate(System.currentTimeMillis()));
						if (number < 1) {
							ll_data_collect.setVisibility(View.VISIBLE);
						}
					}

				} else {
					tv_tishi.setText(nowModle.getTishi1());
					ll_data_collect.setVisibility(View.GONE);
				}
				mStatusStr = nowModle.getTishi();
			}
			if (isBeforeToday) {
				// Non-positive readings are shown as "--" at 0.2 alpha.
				if(tiwen <= 0){
					tv_temperature.setText("--");
					tv_temperature.setAlpha(0.2f);
				}
				else {
					tv_temperature.setText(format.format(tiwen));
					tv_temperature.setAlpha(1f);
				}
			}else{
				if(tiwen <= 0){
					tv_temperature.setText("--");
					tv_temperature.setAlpha(0.2f);
				}
				else {
					tv_temperature.setText(format.format(tiwen));
					tv_temperature.setAlpha(1f);
				}
			}

			// Colour priority: an ovulation day first, then a forecast pregnancy, then the default
			// colour. The first two apply only outside collection mode.
			if (nowModle.getIs_ovulate_day() == 1 && !isCalendar) {
				tv_tishi.setTextColor(Color.parseColor("#e469ae"));
			} else{
				if (nowModle.getForecast_pregnancy() == 1 && !isCalendar) {
					tv_tishi.setTextColor(Color.parseColor("#f99bce"));
				} else {
					tv_tishi.setTextColor(Color.parseColor("#585067"));
				}
			}

			// When the record carries a total, the header shows the count of readings and the time
			// text is skipped.
			if (!TextUtils.isEmpty(nowModle.getTotal())) {
				tv_time.setText("共" + nowModle.getTotal() + "次测量");
				return;
			}

			// A non-positive reading shows the not-yet-measured text instead of a time.
			if(tiwen <= 0){
				tv_time.setText("暂未测量");
				return;
			}
			String time = "";
			// ctime is parsed as seconds. If parsing fails, tv_time keeps its previous text.
			try {
				time = TimeHelper.getStandardTimeWithDate(Long
						.parseLong(nowModle.getCtime()));
				tv_time.setText(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Needs a selected record with a non-zero value. It sends that record's ctime, formatted as a
     * date, to fetch every reading from that day.
     */
    public void positionClick() {
        if (nowModle != null && 0 != nowModle.getVal()) {
            String url = AppConfig.getHostUrl("WomanTemperature", "getRecordByDate");
            Map<String, String> params = new HashMap<>();
            params.put("date", TimeHelper.getStandardTimeWithYeay(Long.parseLong(nowModle.getCtime())));
            NormalPostRequestArray stringPost = new NormalPostRequestArray(url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.i("onResponse", s);
                            final DayTemperature temperatures = new Gson().fromJson(s, DayTemperature.class);
                            if (temperatures != null) {
                                if (temperatures.getData() == null || temperatures.getData().size() == 0) {
                                    ToastUtil.showToast("今天没有测量体温");
                                } else {
                                    // Tapping a reading opens its detail screen under 101, so a
                                    // RESULT_OK return recreates this screen.
                                    popupListView = new PopupListView(NiceTemperatureActivity.this, temperatures.getData(), new PopupListView.OnItemClickListener() {
                                        @Override
                                        public void clickItem(int index) {
                                            startActivityForResult(NewHealthDetailActivity.getActivityIntent(NiceTemperatureActivity.this, temperatures.getData().get(index).getTid()), 101);
                                        }
                                    }, temperatures.getCdate(), mStatusStr,isBBT);
                                    popupListView.show();
                                }
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.show(NiceTemperatureActivity.this, R.string.network_request_failed);
                }
            }, params);
            requestQueue.add(stringPost);
        } else {
            ToastUtil.showToast("今天没有测量体温");
        }
    }

	private PopupListView.OnItemClickListener onItemClickListener = new PopupListView.OnItemClickListener() {
		@Override
		public void clickItem(int index) {

		}
	};
}

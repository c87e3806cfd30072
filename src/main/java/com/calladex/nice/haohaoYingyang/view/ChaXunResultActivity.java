/*
 * Shows nutrient results for the foods the user picked and lets them record those foods as a meal,
 * collect them all, or edit the selection. The picked foods arrive as a serializable list under
 * "foodlist". RequstChaXunResult encodes them into a query string, sends it, and parses the JSON
 * reply with Gson into rows that are appended to the list behind ChaxunResultAdapter. The same
 * pass builds strFoodFids, which RequestCollectAll sends later. foodList is shared by reference
 * with the selected-food popup, and both back paths return it with result code 0x000D so the
 * caller sees any edits.
 */
package com.calladex.nice.haohaoYingyang.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.haohaoYingyang.adapter.ChaxunResultAdapter;
import com.calladex.nice.haohaoYingyang.model.ChaXunResultBean;
import com.calladex.nice.haohaoYingyang.model.FoodCheckedListBean;
import com.calladex.nice.haohaoYingyang.model.FoodRecordCommonApi;
import com.calladex.nice.haohaoYingyang.model.haohaoYingyangApi;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.loading.LoadingHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.pop.ChoiceFoodPop;
import com.calladex.nice.view.pop.SelectedFoodPop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 食物查询结果界面
 *
 */
public class ChaXunResultActivity extends BaseFragmentActivity {
	private Intent intent;
	private ListView chaxun_result_list;
	private ImageView chaxun_result_back, chaxun_result_more;
	private RelativeLayout chaxun_result_up;
	private ChaxunResultAdapter chaxunResultAdapter;
	/**
	 * Holds only the latest parsed reply; its rows are copied into chaxunResultList, which is the
	 * list the adapter displays.
	 */
	private List<ChaXunResultBean> JsonMyOftenList;
	private List<ChaXunResultBean> chaxunResultList;
	/**
	 * Both buffers are rebuilt on every query: strFoods is sent as the query, and strFoodFids is
	 * kept for the collect-all request.
	 */
	private StringBuffer strFoods, strFoodFids;
	private List<FoodCheckedListBean> foodList;
	private TextView add_food_count, tv_complete;
	private LoadingHelper mLoadingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaxun_result);
		initView();
		initDate();
		initListener();
		RequstChaXunResult();

	}

	private void initListener() {
		chaxun_result_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Returns the current selection, including any edits made in the popup, under
				// result code 0x000D before closing; onBackPressed does the same.
				Intent intent = new Intent();
				intent.putExtra("foodlist", (Serializable) foodList);
				setResult(0x000D, intent);
				finish();
			}
		});
		// 更多操作
		chaxun_result_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View inflate = LayoutInflater.from(ChaXunResultActivity.this).inflate(R.layout.chaxun_result_dialog, null);
				final AlertDialog dialog = new AlertDialog.Builder(ChaXunResultActivity.this).create();
				// The dialog view gets no padding and is pinned to the bottom of the window; after
				// show() its width is widened to the full display width.
				dialog.setView(inflate, 0, 0, 0, 0);
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				TextView add_eat = (TextView) inflate.findViewById(R.id.add_eat);
				TextView colletion_all = (TextView) inflate.findViewById(R.id.colletion_all);
				TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
				dialog.show();
				Display defaultDisplay = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams params = window.getAttributes();
				params.width = defaultDisplay.getWidth();
				window.setAttributes(params);
				add_eat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChoiceFoodPop choiceFoodPop = new ChoiceFoodPop(ChaXunResultActivity.this, getWindow().getDecorView(), new ChoiceFoodPop.ChioseFoodListener() {
							@Override
							public void onChooseFood(final String meal) {
								// An empty selection only shows a toast, and nothing is sent.
								if (foodList == null || foodList.size() == 0) {
									ToastUtil.show(ChaXunResultActivity.this, getString(R.string.no_food_selected));
									return;
								}
									loadingDialog.setMessage(getString(R.string.loading));
									loadingDialog.show();
									// The whole selection is recorded under the chosen meal; every
									// callback path dismisses the loading dialog.
									FoodRecordCommonApi.getInstance().addFoodRecord(meal, foodList, true, new NetRequestUtil.ResultListener() {
										@Override
										public void onSuccess(String data) {
											Log.i("jiluAddFood",data) ;
											if (loadingDialog != null) {
												loadingDialog.dismiss();
											}

											try {
												JSONObject object = new JSONObject(data);
												// Status "1" means the record was saved. A true flag
												// is then stored through SharedPreferencesUtil
												// against today's date, formatted yyyy-MM-dd and
												// followed by "nutrition", the meal's result screen
												// opens, and this screen closes. Any other status
												// shows the server's msg.
												if(object.getString("status").equals("1")){
													SharedPreferencesUtil.put("object2",new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()))+"nutrition",true);
													Intent intent = NutritionRecordResultActivity.getStartIntent(ChaXunResultActivity.this,meal);
													intent.putExtra("isFromHome", true);
													startActivity(intent);
													finish();
												}else {
													ToastUtil.show(ChaXunResultActivity.this,object.getString("msg"));
												}

											} catch (JSONException e) {
												if (loadingDialog != null) {
													loadingDialog.dismiss();
												}
												e.printStackTrace();
											}

										}

										@Override
										public void onFail(String cause) {
											if (loadingDialog != null) {
												loadingDialog.dismiss();
											}
											ToastUtil.show(ChaXunResultActivity.this, getString(R.string.nerwork_request_failed));
										}
									});

								}
						});
						// The menu sheet closes as soon as the meal picker is created, before the
						// user chooses a meal.
						dialog.dismiss();
					}
				});
				colletion_all.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						RequestCollectAll();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
			}
		});
		chaxun_result_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 从查询结果跳转
				SelectedFoodPop selectedFoodPop = new SelectedFoodPop(ChaXunResultActivity.this, getWindow().getDecorView(), foodList, " ChaXunResult", new SelectedFoodPop.FoodChangeListener() {
					@Override
					public void onFoodChange() {
						if (foodList == null || foodList.size() == 0) {
							add_food_count.setText("0");
						} else {
							add_food_count.setText("" + foodList.size());
						}
					}
				});
				selectedFoodPop.setOnAddFoodListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChaXunResultActivity.this, YingYangChaXun.class);
						intent.putExtra("foodlist", (Serializable) foodList);
						// Clears the activity stack down to HomeActivity, reopens the food search
						// with the current selection, and closes this screen.
						AppActivityManager.getScreenManager().popAllActivityExceptOne(HomeActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}
		});

	}

	private void initView() {
		chaxun_result_list = (ListView) findViewById(R.id.chaxun_result_list);
		chaxun_result_back = (ImageView) findViewById(R.id.chaxun_result_back);
		chaxun_result_more = (ImageView) findViewById(R.id.chaxun_result_more);
		chaxun_result_up = (RelativeLayout) findViewById(R.id.chaxun_result_up);
		add_food_count = (TextView) findViewById(R.id.add_food_count);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		chaxunResultList = new ArrayList<>();
		strFoods = new StringBuffer();
		strFoodFids = new StringBuffer();
		intent = getIntent();
		// The extra may be absent, which leaves foodList null; the count label then shows 0.
		foodList = (List<FoodCheckedListBean>) intent.getSerializableExtra("foodlist");
		if (foodList == null || foodList.size() == 0) {
			add_food_count.setText("0");
		} else {
			add_food_count.setText("" + foodList.size());
		}
		// Tapping complete clears the shown rows and reruns the query with the current selection,
		// so foods removed in the popup drop out of the results.
		tv_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chaxunResultList.clear();
				RequstChaXunResult();
			}
		});
	}

	/**
	 * Lets other code redo the query; the old rows are cleared first so the reply does not append
	 * to them.
	 */
	public void refreshData(){
		chaxunResultList.clear();
		RequstChaXunResult();
	}

	private void initDate() {
		// The adapter is built on the first call over chaxunResultList; that list is never
		// replaced, only cleared and refilled in place, so later calls just notify.
		if (chaxunResultAdapter == null) {
			chaxunResultAdapter = new ChaxunResultAdapter(this, chaxunResultList);
			chaxun_result_list.setAdapter(chaxunResultAdapter);
		} else {
			chaxunResultAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据食物ID、主食量，查询能量、营养素和元素摄入量
	 */
	private void RequstChaXunResult() {
		// Clearing both buffers first keeps a repeated query from carrying over the earlier foods.
		if (strFoods != null && strFoods.length() > 0) {
			strFoods.delete(0, strFoods.length());
		}
		if (strFoodFids != null && strFoodFids.length() > 0) {
			strFoodFids.delete(0, strFoodFids.length());
		}
		// Expects a non-null foodList. Each food becomes fid-unit_id-count-ltype; e.g. fid 12,
		// unit 3, count 2 and ltype 1 give "12-3-2-1;" in strFoods and "12-1;" in strFoodFids. Two
		// foods give two such segments back to back.
		for (int i =0;i<foodList.size();i++){
			FoodCheckedListBean foodCheckedListBean = foodList.get(i);
			strFoods.append(foodCheckedListBean.getFid() + "-" + foodCheckedListBean.getUnit_id() + "-" + foodCheckedListBean.getCount() + "-" + foodCheckedListBean.getLtype()+";");
			strFoodFids.append(foodCheckedListBean.getFid() + "-" + foodCheckedListBean.getLtype()+";");
		}
		Map<String,String> map =new HashMap<>();
		map.put("foods",""+strFoods);
		// The loading helper wraps the result list and is created only on the first query; each
		// query shows the loading view until a callback arrives.
		if(mLoadingHelper==null){
			mLoadingHelper =new LoadingHelper();
			mLoadingHelper.onCreateView(LayoutInflater.from(this),chaxun_result_list);
		}
		mLoadingHelper.showLoadingView();
		haohaoYingyangApi.getInstance().requestChaXunResult(map, new NetRequestUtil.ResultListener() {
			@Override
			public void onSuccess(String data) {
				mLoadingHelper.showContentView();
				Gson gson = new Gson();
				Type mytype2 = new TypeToken<List<ChaXunResultBean>>() {
				}.getType();
				JsonMyOftenList = gson.fromJson(data, mytype2);
				// A null or empty reply adds nothing but still notifies the adapter, so the cleared
				// list view is redrawn.
				if (JsonMyOftenList == null || JsonMyOftenList.size() < 1) {
					initDate();
					return;
				} else {
					chaxunResultList.addAll(JsonMyOftenList);
					initDate();
				}
			}

			@Override
			public void onFail(String cause) {
				// Failure dismisses the loading view and notifies the adapter, so rows cleared
				// before the request stay cleared.
				mLoadingHelper.showContentView();
				initDate();
			}
		});
	}

	/**
	 * 一键添加到我的搜藏
	 */
	private void RequestCollectAll() {
		Map<String, String> map = new HashMap<>();
		// Sends the fid-ltype pairs from the latest RequstChaXunResult call, which onCreate runs
		// before the menu can open.
		map.put("food", "" + strFoodFids);
		haohaoYingyangApi.getInstance().requestCollect(map, new NetRequestUtil.ResultListener() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONObject object = new JSONObject(data);
					object.getInt("status");
					// The server's msg is shown whatever the status; a malformed reply is only
					// logged.
					ToastUtil.showToast(object.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(String cause) {
				ToastUtil.showToast(getString(R.string.nerwork_request_failed));
			}
		});
	}


	@Override
	public void onBackPressed() {
		// System back hands back the selection in the same way as the back arrow.
		Intent intent = new Intent();
		intent.putExtra("foodlist", (Serializable) foodList);
		setResult(0x000D, intent);
		finish();
	}
}

/*
 * Loads one food category page by page and keeps the picked foods in foodList, which the item
 * popup, SelectedFoodPop and the complete button all share. requestFoods runs once at creation and
 * again each time the list scrolls to its last row; the loading and noMore flags keep those calls
 * from overlapping or going on past the end. Each pick appends a FoodCheckedListBean and calls
 * showCount to refresh the counter. Saving goes through FoodRecordCommonApi, and only a reply with
 * status "1" ends the screen.
 */
package com.calladex.nice.haohaoYingyang.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.haohaoYingyang.adapter.SortXQAdapter;
import com.calladex.nice.haohaoYingyang.model.FoodCheckedListBean;
import com.calladex.nice.haohaoYingyang.model.FoodRecordCommonApi;
import com.calladex.nice.haohaoYingyang.model.StartActivityForResultCode;
import com.calladex.nice.haohaoYingyang.model.YingYangMyOftenBean;
import com.calladex.nice.haohaoYingyang.model.haohaoYingyangApi;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.pop.ChoiceFoodIntakePop;
import com.calladex.nice.view.pop.SelectedFoodPop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The foods of one category, opened from jiluAddFood's categories tab with sid, title, meal and
 * the foods picked so far. A tap picks an amount and adds the food. Back returns the picks in
 * "foodlist"; completing saves them for the meal and returns RESULT_OK without data, which closes
 * jiluAddFood as well.
 */
public class SortXQActivity extends BaseFragmentActivity {
	private ImageView iv_sort_xq_back;
	private TextView tv_sort_xq_title, tv_sort_xq_count, tv_sort_xq_complete;
	private RelativeLayout rl_sort_xq_selected;
	private ListView lv_sort_xq;
	private SortXQAdapter adapter;
	/**
	 * The adapter holds this same list object, so pages are appended in place and shown by
	 * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<YingYangMyOftenBean> foods = new ArrayList<>();
	/**
	 * Holds the picks carried in from the caller plus those added here; SelectedFoodPop gets this
	 * same list, and its change callback recounts it.
	 */
	private List<FoodCheckedListBean> foodList;
	private String sid;
	private String meal;
	/** fid of the last food loaded; "0" asks for the first page. */
	private String fromFid = "0";
	/**
	 * True from a request until either callback runs, so onScroll cannot send a second request
	 * with the same from_fid while one is pending.
	 */
	private boolean loading;
	/**
	 * Set once a page comes back null or empty and never cleared, so paging stops for the rest of
	 * this screen.
	 */
	private boolean noMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort_xq_activity);
		initView();
		initListener();
		// This first request goes out with fromFid still "0".
		requestFoods();
	}

	private void initView() {
		iv_sort_xq_back = (ImageView) findViewById(R.id.iv_sort_xq_back);
		tv_sort_xq_title = (TextView) findViewById(R.id.tv_sort_xq_title);
		tv_sort_xq_count = (TextView) findViewById(R.id.tv_sort_xq_count);
		tv_sort_xq_complete = (TextView) findViewById(R.id.tv_sort_xq_complete);
		rl_sort_xq_selected = (RelativeLayout) findViewById(R.id.rl_sort_xq_selected);
		lv_sort_xq = (ListView) findViewById(R.id.lv_sort_xq);

		Intent intent = getIntent();
		sid = intent.getStringExtra("sid");
		meal = intent.getStringExtra("meal");
		tv_sort_xq_title.setText(intent.getStringExtra("title"));
		// When the extra is absent an empty list is used, so later size() and add() calls always
		// have a list.
		foodList = (List<FoodCheckedListBean>) intent.getSerializableExtra("foodlist");
		if (foodList == null) {
			foodList = new ArrayList<>();
		}
		adapter = new SortXQAdapter(this, foods);
		lv_sort_xq.setAdapter(adapter);
		// Runs here so the counter and the complete button's alpha already reflect any picks
		// carried in.
		showCount();
	}

	private void initListener() {
		iv_sort_xq_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		lv_sort_xq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// bean is final so that the intake callback, which runs later, still refers to the
				// tapped food.
				final YingYangMyOftenBean bean = foods.get(position);
				ChoiceFoodIntakePop pop = new ChoiceFoodIntakePop(SortXQActivity.this, getWindow().getDecorView(),
						new ChoiceFoodIntakePop.ChoiceFoodIntakeListener() {
					@Override
					public void onChooseFoodIntake(String intake, String inTakeUnit, String unitId) {
						FoodCheckedListBean foodBean = new FoodCheckedListBean();
						foodBean.setName(bean.getName());
						foodBean.setFid(bean.getFid());
						foodBean.setUnit_id(unitId);
						foodBean.setUnit(inTakeUnit);
						foodBean.setCount(intake);
						foodBean.setLtype(bean.getLtype());
						// A second pick of the same food is appended as its own entry; nothing
						// merges entries by fid.
						foodList.add(foodBean);
						showCount();
					}
				});
				pop.setFood(bean, bean.getName());
				// The food's detail (its usual amount) is passed as the amount the popup starts
				// from.
				pop.setDefaultValue(bean.getDetail());
			}
		});
		// The next page is asked for when the last row comes into view.
		lv_sort_xq.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: with 20 rows, first visible 12 and 8 visible, 12 + 8 >= 20 fires.
				// totalItemCount > 0 keeps the still-empty list from firing before the first page
				// arrives.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && !noMore) {
					requestFoods();
				}
			}
		});
		rl_sort_xq_selected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SelectedFoodPop(SortXQActivity.this, getWindow().getDecorView(), foodList, "jiluAddFood",
						new SelectedFoodPop.FoodChangeListener() {
					@Override
					public void onFoodChange() {
						showCount();
					}
				});
			}
		});
		tv_sort_xq_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no picks the tap does nothing, matching the dimmed button set by showCount.
				if (foodList.size() == 0) {
					return;
				}
				saveFoods();
			}
		});
	}

	private void requestFoods() {
		loading = true;
		Map<String, String> params = new HashMap<>();
		params.put("sid", sid);
		params.put("from_fid", fromFid);
		haohaoYingyangApi.getInstance().requestGetList(params, new NetRequestUtil.ResultListener() {
			@Override
			public void onSuccess(String result) {
				loading = false;
				List<YingYangMyOftenBean> page = new Gson().fromJson(result, new TypeToken<List<YingYangMyOftenBean>>() {
				}.getType());
				// An empty or null page is the end of the category.
				if (page == null || page.size() == 0) {
					noMore = true;
					return;
				}
				// The next page starts after this page's last fid; for example, a page ending with
				// fid "57" makes the next request send from_fid "57".
				fromFid = page.get(page.size() - 1).getFid();
				foods.addAll(page);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(String message) {
				loading = false;
				// noMore is left unchanged, so the next scroll to the bottom tries the same page
				// again.
				ToastUtil.showToast(getString(R.string.network_not_connected) + "!");
			}
		});
	}

	/**
	 * Saves the picks for the meal, as jiluAddFood's complete button does.
	 */
	private void saveFoods() {
		loadingDialog.setMessage(getString(R.string.loading));
		loadingDialog.show();
		FoodRecordCommonApi.getInstance().addFoodRecord(meal, foodList, false, new NetRequestUtil.ResultListener() {
			@Override
			public void onSuccess(String result) {
				loadingDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Any status other than "1" shows the server's msg and keeps the screen open,
					// so the user can tap complete again.
					if (jsonObject.getString("status").equals("1")) {
						// The key is today's date in yyyy-MM-dd form followed by "nutrition",
						// stored together with "object2" and true.
						SharedPreferencesUtil.put("object2", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())) + "nutrition", true);
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtil.show(SortXQActivity.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or has no status, only prints the trace; the
					// dialog is already dismissed and the screen stays open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String message) {
				loadingDialog.dismiss();
				ToastUtil.showToast(getString(R.string.network_not_connected) + "!");
			}
		});
	}

	/**
	 * The count of picked foods; the complete button looks disabled while there are none.
	 */
	private void showCount() {
		// Appending "" passes a String; setText(int) would treat the number as a resource id.
		tv_sort_xq_count.setText(foodList.size() + "");
		tv_sort_xq_complete.setAlpha(foodList.size() == 0 ? 0.4f : 1.0f);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The cast relies on the list's runtime class being Serializable, which holds for the
		// ArrayList made in initView.
		intent.putExtra("foodlist", (Serializable) foodList);
		// The result code is the request-code constant rather than RESULT_OK, which keeps a back
		// press apart from a completed save; the picks come back even when none were added.
		setResult(StartActivityForResultCode.SortXQActivity, intent);
		finish();
	}
}

/*
 * Shows the nutrition values for one food in a grid, identified by the "fid" intent extra.
 * onCreate binds the views and shows either the Chinese or the English title bar depending on
 * LanguageUtil.isChinese(), setting the food name as the title only for Chinese. Without a fid it
 * shows a toast and stops before any request. Otherwise requestData fetches the values, and the
 * success callback builds the grid adapter and hands it the parsed list.
 */
package com.calladex.nice.haohaoYingyang.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.haohaoYingyang.adapter.NutritionGridviewAdapter;
import com.calladex.nice.haohaoYingyang.model.FoodNutritionModel;
import com.calladex.nice.haohaoYingyang.model.FoodRecordCommonApi;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class NutritionDetailsActivity extends BaseFragmentActivity {

	private ImageView iv_back;
	private GridView gridView;

	private NutritionGridviewAdapter adapter;
	private String fid;
	private TextView tv_title;
	private RelativeLayout rl_cn_title;
	private RelativeLayout rl_en_title;
	private String foodName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nutrition_details);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		gridView = (GridView) findViewById(R.id.gridview);
		tv_title = (TextView) findViewById(R.id.sort_xq_title);
		rl_cn_title = (RelativeLayout) findViewById(R.id.rl_cn_title);
		rl_en_title = (RelativeLayout) findViewById(R.id.rl_en_title);

		if (LanguageUtil.isChinese()) {
			rl_cn_title.setVisibility(View.VISIBLE);
			rl_en_title.setVisibility(View.GONE);
		} else {
			rl_cn_title.setVisibility(View.GONE);
			rl_en_title.setVisibility(View.VISIBLE);
		}

		// Passes the activity itself as the listener; clicks arrive in onClick below, which also
		// forwards them to BaseFragmentActivity.
		iv_back.setOnClickListener(this);

		fid = getIntent().getStringExtra("fid");
		foodName = getIntent().getStringExtra("food_name");
		if (LanguageUtil.isChinese()) {
			tv_title.setText(foodName);
		}
		// An empty or null fid returns here, leaving the grid without an adapter and sending no
		// request.
		if (TextUtils.isEmpty(fid)) {
			ToastUtil.show(this, "fid为空!");
			return;
		}
		requestData();
	}

	private void requestData() {

		FoodRecordCommonApi.getInstance().requestFoodNutrition(fid, new NetRequestUtil.ResultListener() {

			@Override
			public void onSuccess(String resultStr) {

				Log.i("NutritionDetailsActivity", resultStr);
				Gson gson = new Gson();
				List<FoodNutritionModel> nutritionList = gson.fromJson(resultStr,
						new TypeToken<List<FoodNutritionModel>>() {
						}.getType());
				// A new adapter is created and attached on each success and then given the parsed
				// list, so setData runs after setAdapter.
				adapter = new NutritionGridviewAdapter(NutritionDetailsActivity.this);
				gridView.setAdapter(adapter);
				adapter.setData(nutritionList);
				adapter.notifyDataSetChanged();

			}

			@Override
			public void onFail(String error) {
				// A failure only shows a toast; the grid keeps whatever adapter it already had, if
				// any.
				ToastUtil.show(NutritionDetailsActivity.this, getString(R.string.nerwork_request_failed) + "!");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, so the base activity's click handling still applies before the
		// back-button check.
		super.onClick(v);
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}
}

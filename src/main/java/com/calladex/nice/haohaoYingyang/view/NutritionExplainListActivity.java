/*
 * Loads a list of nutrition explanations from the server and shows them in a list. onCreate
 * attaches an empty NutritionExplainAdapter first and then starts the request. The success
 * callback parses the response and hands the list to that same adapter, while a failure shows a
 * toast.
 */
package com.calladex.nice.haohaoYingyang.view;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.haohaoYingyang.adapter.NutritionExplainAdapter;
import com.calladex.nice.haohaoYingyang.model.FoodRecordCommonApi;
import com.calladex.nice.haohaoYingyang.model.NutritionExplainModel;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class NutritionExplainListActivity extends BaseFragmentActivity {

	private ListView listView;
	private NutritionExplainAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nice_nutrition_explain_list);

		listView = (ListView) findViewById(R.id.list_view);
		// The adapter is attached before any data arrives, so the callback only needs setList and
		// a refresh.
		adapter = new NutritionExplainAdapter(this);
		listView.setAdapter(adapter);

		requestNutritionExplain();
	}

	private void requestNutritionExplain() {
		FoodRecordCommonApi.getInstance().requestNutritionExplain(new NetRequestUtil.ResultListener() {

			@Override
			public void onSuccess(String resultStr) {
				Log.i("requestNutritionExplain", resultStr);
				Gson gson = new Gson();
				List<NutritionExplainModel> list = gson.fromJson(resultStr,
						new TypeToken<List<NutritionExplainModel>>() {
						}.getType());
				adapter.setList(list);
				adapter.notifyDataSetChanged();

			}

			@Override
			public void onFail(String error) {
				// A failure leaves the adapter empty and only shows the request-failed message.
				ToastUtil.show(NutritionExplainListActivity.this, getString(R.string.nerwork_request_failed));
			}
		});

	}
}

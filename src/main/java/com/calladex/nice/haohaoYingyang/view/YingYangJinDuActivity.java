/*
 * Requests today's nutrition record once, in onCreate. On success it writes the record's tip to
 * its own text view and rebuilds rows, one display string per nutrient, for JinDuListAdapter to
 * show.
 */
package com.calladex.nice.haohaoYingyang.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.haohaoYingyang.adapter.JinDuListAdapter;
import com.calladex.nice.haohaoYingyang.model.FoodRecordCommonApi;
import com.calladex.nice.haohaoYingyang.model.NutritionRecordModel;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Today's nutrition progress: one row per nutrient of today's record, e.g. "蛋白质 12g 20%", and
 * the record's tip.
 */
public class YingYangJinDuActivity extends BaseFragmentActivity {
	private ImageView iv_jindu_back;
	private TextView tv_jindu_tip;
	private ListView lv_jindu;
	private JinDuListAdapter adapter;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place before
	 * notifyDataSetChanged.
	 */
	private List<String> rows = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yingyang_jindu);
		iv_jindu_back = (ImageView) findViewById(R.id.iv_jindu_back);
		tv_jindu_tip = (TextView) findViewById(R.id.tv_jindu_tip);
		lv_jindu = (ListView) findViewById(R.id.lv_jindu);
		adapter = new JinDuListAdapter(this, rows);
		lv_jindu.setAdapter(adapter);
		iv_jindu_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		requestRecord();
	}

	private void requestRecord() {
		// Today is taken from the device clock in its default time zone, formatted yyyy-MM-dd.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
		FoodRecordCommonApi.getInstance().requestFoodRecord(date, new NetRequestUtil.ResultListener() {
			@Override
			public void onSuccess(String result) {
				NutritionRecordModel model = new Gson().fromJson(result, NutritionRecordModel.class);
				// Gson gives null for an empty body; the screen then stays as it was.
				if (model == null) {
					return;
				}
				tv_jindu_tip.setText(model.getTip());
				rows.clear();
				// With no nutrition list the tip still shows and the list is left empty.
				if (model.getNutrition() != null) {
					for (NutritionRecordModel.NutritionEntity entity : model.getNutrition()) {
						// The unit is glued to the mass with no space; for example mass "3.5",
						// unit "mg" and percent "7" give "3.5mg 7%" after the name.
						rows.add(entity.getName() + " " + entity.getMass() + entity.getUnit() + " " + entity.getPercent() + "%");
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(String message) {
				// On failure the tip and the rows keep what they held.
				ToastUtil.showToast(getString(R.string.network_not_connected) + "!");
			}
		});
	}
}

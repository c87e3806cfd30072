/*
 * Shows one day's baby weight details. initData reads the intent's seconds timestamp into day,
 * titles the page with the date and weekday, and starts the inherited load only when the extra
 * exists. loadData requests that day from getApiWeights. getLoadData feeds the TWmodle result both
 * to the TWadapter list and to the BabyWeightDetailView chart, whose selection updateView moves.
 */
package com.calladex.nice.healthData.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.baseclass.MetaAbstractListview;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.healthData.adapter.TWadapter;
import com.calladex.nice.metamodel.MetaObject;
import com.calladex.nice.metamodel.TWmodle;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.view.BabyWeightDetailView;

import java.io.IOException;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class WeightBabyDetailActivity extends MetaAbstractActivity{
	private TWmodle tWmodle;
	private TextView title;
	/**
	 * Holds the "ctime" extra in seconds. It is replaced by the current time in seconds when it
	 * does not parse.
	 */
	private String day;
	private BabyWeightDetailView detailView;
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		}
	}

	@Override
	public void initView() {
		detailView = (BabyWeightDetailView) findViewById(R.id.tWDetailView1);
		listview = (MetaAbstractListview) findViewById(R.id.twlistview);
		adapter = new TWadapter(getLayoutInflater());
		title = (TextView) findViewById(R.id.title);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_weight_baby_detail;
	}

	public void updateView(int selectIndex) {
		detailView.updateView(selectIndex);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		day = getIntent().getStringExtra("ctime");
		listview.setAdapter(adapter);
		if (day != null) {
			try {
				// TimeHelper receives the raw seconds while Date needs milliseconds, hence the
				// factor of 1000: day "90" gives Date(90000).
				Date date = new Date(Long.parseLong(day) * 1000);
				title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(day)) + " " + TimeHelper.getWeekOfDate(date) + "详细数据");
			} catch (Exception e) {
				day = System.currentTimeMillis() / 1000 + "";
				Date date = new Date(System.currentTimeMillis());
				title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(day)) + " " + TimeHelper.getWeekOfDate(date) + "详细数据");
			}
			startLoadData();
		}
	}

	@Override
	public void getLoadData(MetaObject obj) {
		super.getLoadData(obj);
		tWmodle = (TWmodle) obj;
		// The list and the chart are both fed from listdate, so a null model or a null listdate
		// leaves both unchanged.
		if (tWmodle != null && tWmodle.listdate != null) {
			adapter.updateDatas(tWmodle);
			detailView.bindDate(tWmodle.listdate);
		}
	}

	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException, IOException, Exception {
		return MetaComperApplication.getApiWeights().getBabyDayDetail(day);
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
		return null;
	}

	@Override
	public MetaObject refresh() {
		return null;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
}

/*
 * Shows one day's temperature readings in a Dailydata chart, with the day chosen by the
 * "ctime_stamp" extra that Recentdata.drawOnclick sets. Each onResume calls startLoadData.
 * loadData asks the temperature API for that day, and getLoadData parses the returned JSON array
 * into Blutoothmodle items and binds them to the chart. The remaining base-class hooks are empty,
 * and a click on img_back closes the screen.
 */
package com.calladex.nice.background.bluetooth;

import android.os.Bundle;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.metamodel.MetaObject;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;

public class JIchuView extends MetaAbstractActivity{
	protected static final String TAG = "JIchuView";
	private Dailydata bluetoothViewdemo;
	private String time_stamp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bluetoothViewdemo = (Dailydata) findViewById(R.id.bluView1);
		// This may be null if the intent has no such extra; it is passed unchanged to the API call
		// in loadData.
		time_stamp = getIntent().getStringExtra("ctime_stamp");
	}
	@Override
	protected void onResume() {
		super.onResume();
		startLoadData();
	}
	@Override
	public void initView() {
		
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public MetaObject refresh() {
		return null;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.jichuview;
	}
	@Override
	public void getLoadData(MetaObject mo) {
		super.getLoadData(mo);
		try {
			JSONArray arr = new JSONArray(mo.getJson());
			List<Blutoothmodle> list = Blutoothmodle.parJson(arr);
			bluetoothViewdemo.bindDate(list);
		} catch (JSONException e) {
			// A malformed response is only printed, so the chart keeps whatever it showed before.
			e.printStackTrace();
		}
	}
	@Override
	public MetaObject loadData() {
		return MetaComperApplication.getApiTemperature().getDateByDayTimes(time_stamp);
	}
}

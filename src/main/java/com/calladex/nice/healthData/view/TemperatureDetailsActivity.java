/*
 * Shows one day's temperature readings: onCreate reads a seconds timestamp from the intent, titles
 * the screen with that date and weekday, and posts the timestamp with Volley. Gson parses the JSON
 * array reply into DayTemperatureMod items, which are appended to one list read by both the
 * adapter and the TWDetailView chart. A JSON object reply with a status field is shown as a toast
 * instead.
 */
package com.calladex.nice.healthData.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.healthData.adapter.ChartDetailsAdapter;
import com.calladex.nice.healthData.model.DayTemperatureMod;
import com.calladex.nice.healthData.model.HealthChartDataMod;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.TWDetailView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TemperatureDetailsActivity extends HealthChartActivity {
	private TextView title;
	private String ctime;
	private TWDetailView detailView;
	private HealthChartDataMod mod;
	/**
	 * The adapter and the chart share this list, so appending and notifying refreshes both.
	 * Replies are appended and never replace earlier rows.
	 */
	private List<DayTemperatureMod> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twdetail);
		detailView = (TWDetailView) findViewById(R.id.tWDetailView1);
		listview = (ListView) findViewById(R.id.twlistview);
		title = (TextView) findViewById(R.id.title);
		// The adapter is built before the request is queued because the response callback uses it.
		adapter = new ChartDetailsAdapter(this, list);
		// ctime is a timestamp in seconds
		ctime = getIntent().getStringExtra("ctime");
		if (ctime != null) {
			try {
				// Seconds become milliseconds: ctime "90" gives Date(90000). A non-numeric extra
				// lands in the catch, which swaps in the current time in whole seconds.
				Date date = new Date(Long.parseLong(ctime) * 1000);
				title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(ctime)) + " (" + TimeHelper.getWeekOfDate(date) + ")");
			} catch (Exception e) {
				ctime = System.currentTimeMillis() / 1000 + "";
				Date date = new Date(System.currentTimeMillis());
				title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(ctime)) + " (" + TimeHelper.getWeekOfDate(date) + ")");
			}
		}
		// This runs even without the extra. The title then stays unset and ctime_stamp is sent as
		// null.
		startLoadData(ctime,true);
		listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		}
	}
	
	public void updateView(int selectIndex){
		detailView.updateView(selectIndex);
	}

	@Override
	public void startLoadData(String ctime_stamp,boolean is_body_temper_convert) {
		String url = AppConfig.getHostUrl("Temperature", "get_tiwen_by_date");
		Map<String, String> params = new HashMap<>();
		params.put("ctime_stamp", ctime_stamp);
		NormalPostRequestArray getDayChart = new NormalPostRequestArray(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String jString) {
						try {
							// An array reply makes this constructor throw. The catch lets control
							// fall through to the Gson list parse, so only object replies that
							// carry a status field stop here.
							if(new JSONObject(jString).has("status"))
							{
								ToastUtil.show(getBaseContext(), new JSONObject(jString).get("status").toString());
								return;
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						Gson gson = new Gson();
						List<DayTemperatureMod> temlist = gson.fromJson(jString,
								new TypeToken<ArrayList<DayTemperatureMod>>() {
								}.getType());
						list.addAll(temlist);
						adapter.notifyDataSetChanged();
						detailView.bindDate(list);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
	                   System.out.print(arg0);
	                   ToastUtil.show(getBaseContext(), R.string.network_request_failed);
					}
				}, params);
		requestQueue.add(getDayChart);
	}
}

/*
 * An activity that shows temperature records in two views that can be switched: a Recentdata chart
 * and a layout of text fields. In onCreate it shows a loading view over the layout and calls
 * startLoadData, and onResume calls startRefresh. loadData fetches the current data list, and
 * getLoadData parses it as a JSON array into the chart. refresh fetches today's data, and
 * getRefresh parses it as a JSON object into a Blutoothmodle. That model fills the text fields and
 * is later passed to the edit screen.
 */
package com.calladex.nice.background.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZYBlutoothDateView extends MetaAbstractActivity {
	protected static final String TAG = "BlutoothDateView";
	private int RESULT_CHANGE = 1;
	private Recentdata bluetoothView;
	//体温记录
	private TextView cht;
	private TextView chw;
	private LinearLayout layout;
	private TextView title;
	private LoadingView loadingView;
	
	/**
	 * Null until getRefresh parses a result. Until then, the edit intent built in onClick carries
	 * no model.
	 */
	private Blutoothmodle blutoothmodle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cht = (TextView) findViewById(R.id.changetimes);
		chw = (TextView) findViewById(R.id.changewendu);
		layout = (LinearLayout) findViewById(R.id.content);
		bluetoothView = (Recentdata) findViewById(R.id.bluView2);
		title = (TextView) findViewById(R.id.wendutitle);
		loadingView = (LoadingView) this.findViewById(R.id.loading);
		// Covers the content layout until getLoadData calls hide.
		loadingView.show(layout);
		startLoadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startRefresh();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}
	@Override
	public void onClick(View v) {
		// Built on every click, but only the changetimes and changewendu branches use it. Before
		// any refresh succeeds it carries no extra.
		Intent editIntent=new Intent(this,EditingInterface.class);
		if(blutoothmodle!=null){
			editIntent.putExtra("blutoothmodle", blutoothmodle);
		}
		switch (v.getId()) {
		case R.id.adddate:
			// Opens the edit screen with no model, so it starts empty, using request code 1.
			// onActivityResult only forwards the result to super.
			Intent intent = new Intent(this, EditingInterface.class);
			startActivityForResult(intent, RESULT_CHANGE);// 接受更新界面后撤回判断更新view
			break;
		case R.id.changetimes:
		case R.id.changewendu:
			startActivity(editIntent);
			break;
		case R.id.img_back: // 返回
			finish();
			break;
		case R.id.buttt: // 切换显示
			// Toggles between showing only the chart and showing only the text layout.
			if(bluetoothView.getVisibility() == View.GONE){
				bluetoothView.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
			}else{
				bluetoothView.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException,
			IOException, Exception {
		MetaComperApplication app = (MetaComperApplication) getApplication();
		// Returns today's data from the application's temperature API. getRefresh expects its JSON
		// to be a single object.
		return app.getApiTemperature().getTodayDatas();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.blutoothdateview;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

	@Override
	public void initView() {
		
	}
	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		MetaComperApplication app = (MetaComperApplication) getApplication();
		// Returns the current data from the application's temperature API. getLoadData expects its
		// JSON to be an array.
		return app.getApiTemperature().getCurrentDatas();
	}
	@Override
	public void getLoadData(MetaObject metaObject) {
		super.getLoadData(metaObject);
		try {
			JSONArray array=new JSONArray(metaObject.getJson());
			bluetoothView.updateList(Blutoothmodle.parJson(array));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Placed after the catch, so the loading view is hidden even when the JSON fails to parse
		// and the chart keeps its old list.
		loadingView.hide(layout);
	}
	@Override
	public void getRefresh(MetaObject metaObject) {
		super.getRefresh(metaObject);
		try {
			JSONObject object=new JSONObject(metaObject.getJson());
			// Stored on the activity so that onClick can pass the latest model to
			// EditingInterface.
			blutoothmodle=new Blutoothmodle(object);
			Log.d(TAG, "blutoothmodle="+blutoothmodle.toString());
			// The temperature value is shown with a "°C" suffix added.
			chw.setText(blutoothmodle.getTiwen()+"°C");
			cht.setText(blutoothmodle.getCtime());
			title.setText(blutoothmodle.getTishi());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

/*
 * A deprecated screen for one day's fetal data, laid out by txdetail. The intent's seconds
 * timestamp titles the page and, when present, starts the inherited load. loadData asks
 * getApiFetals for that day's records, and getLoadData passes the TWmodle result to the TWadapter
 * list. The TXDetailView chart only receives selections through updateView.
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
import com.calladex.nice.view.TXDetailView;

import java.io.IOException;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

@Deprecated
public class TxDetailActivity extends MetaAbstractActivity {
	private TWmodle tWmodle;
	private TextView title;
	private String ctime;
	private TXDetailView detailView;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		}
	}
	@Override
	public void initView() {
		detailView = (TXDetailView) findViewById(R.id.tWDetailView1);
		listview = (MetaAbstractListview) findViewById(R.id.twlistview);
		adapter = new TWadapter(getLayoutInflater());
		title = (TextView) findViewById(R.id.title);
	}
	public void updateView(int selectIndex){
		detailView.updateView(selectIndex);
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		ctime = getIntent().getStringExtra("ctime");
		listview.setAdapter(adapter);
		if(ctime!=null){
			try {
				// ctime is read as seconds, so "90" becomes Date(90000). A parse failure replaces
				// ctime with the current time in whole seconds before loading.
				Date date = new Date(Long.parseLong(ctime) * 1000);
				title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(ctime)) + " " + TimeHelper.getWeekOfDate(date) + "详细数据");
			} catch (Exception e) {
				ctime = System.currentTimeMillis() / 1000 + "";
				Date date = new Date(System.currentTimeMillis());
				title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(ctime)) + " " + TimeHelper.getWeekOfDate(date) + "详细数据");
			}
			startLoadData();
		}
		
	}

	@Override
	public void getLoadData(MetaObject obj) {
		super.getLoadData(obj);
		tWmodle = (TWmodle) obj;
		// The list is updated only when the result is a non-null TWmodle with listdate. Any other
		// MetaObject type would fail the cast.
		if (tWmodle !=null&& tWmodle.listdate != null) {
			adapter.updateDatas(tWmodle);
		}

	}

	@Override
	public MetaObject loadData(){
		return MetaComperApplication.getApiFetals().getDaysFetals(ctime);
	}

	@Override
	public int getLayoutId() {
		return R.layout.txdetail;
	}

	/**
	 * Returns no object; the refresh and paging callbacks below are likewise empty.
	 */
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

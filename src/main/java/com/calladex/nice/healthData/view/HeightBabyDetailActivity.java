/*
 * Shows the detail page for one day of baby height data, identified by a "ctime" intent extra that
 * holds seconds since the epoch. initData titles the page with that day's date and weekday, then
 * calls startLoadData, but only when the extra is present. loadData fetches that day's detail for
 * ctime. getLoadData takes the result as a TWmodle and feeds it to both the list adapter and the
 * chart view. initData uses listview, adapter and title, so initView must already have set them.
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
import com.calladex.nice.view.HeightBabyDetailView;

import java.io.IOException;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 宝宝身高圆点的细节
 *
 */
public class HeightBabyDetailActivity extends MetaAbstractActivity{

	private TextView title;
	
	private String ctime;
	
	private HeightBabyDetailView detailView;
	
	private TWmodle tWmodle;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_height_baby_detail;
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
	public void initView() {
		detailView = (HeightBabyDetailView) this.findViewById(R.id.tWDetailView1);
		listview = (MetaAbstractListview) this.findViewById(R.id.twlistview);
		adapter = new TWadapter(getLayoutInflater());
		title = (TextView) findViewById(R.id.title);
	}
	
	public void updateView(int d){
		detailView.updateView(d);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// With no "ctime" extra, nothing is loaded and the title keeps its layout text.
		ctime = this.getIntent().getStringExtra("ctime");
		listview.setAdapter(adapter);
		if(ctime!=null){
			String timeStr=ctime;
			Date date;
			try{
				// Date takes milliseconds, so the seconds value is scaled, e.g. "1500000000"
				// becomes 1500000000000 ms.
				date=new Date(Long.parseLong(timeStr)*1000);
				title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(ctime))+" "+
						TimeHelper.getWeekOfDate(date)+"详细数据");
			}catch (Exception e) {
				// A non-numeric ctime is replaced by the current time in whole seconds. This keeps
				// loadData sending a numeric value, e.g. 1700000000123 ms / 1000 gives
				// "1700000000".
				ctime=System.currentTimeMillis()/1000+"";
				date=new Date(System.currentTimeMillis());
				title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(ctime))+" "+
						TimeHelper.getWeekOfDate(date)+"详细数据");
			}
			startLoadData();
		}
	}
	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore(){}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(){}
	
	@Override
    public MetaObject refresh(){
        return null;
    }
	
	@Override
	public void getLoadData(MetaObject object) {
		super.getLoadData(object);
		// A null object casts to null. The check below then skips it, and a model with no listdate
		// is skipped too, leaving whatever the adapter already showed.
		tWmodle=(TWmodle) object;
		if(tWmodle!=null&&tWmodle.listdate!=null){
			adapter.updateDatas(tWmodle);
			detailView.bindDate(tWmodle.listdate);
		}
		
	}
	
	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return MetaComperApplication.getApiWeights().getBabyHeightDayDetail(ctime);
	}
	
	@Override
	public MetaObject initData() throws ClientProtocolException,
			JSONException, IOException, Exception {
		return null;
	}
}

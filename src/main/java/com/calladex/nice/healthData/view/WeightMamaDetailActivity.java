/*
 * Older form of the weight detail screen, built on the MetaAbstractActivity hooks. initView binds
 * the views, and initData(Bundle) reads the "ctime" extra, sets the title and starts a load.
 * loadData fetches the day detail through the shared weights API, and getLoadData hands the
 * resulting model to the list adapter. The refresh and paging hooks and the no-argument initData
 * do nothing here.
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
import com.calladex.nice.view.WeightDetailView;

import java.io.IOException;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

@Deprecated
public class WeightMamaDetailActivity extends MetaAbstractActivity {

    private WeightDetailView detailView;
    private TWmodle tWmodle;
    private String ctime;
    private TextView title;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    public void initView() {
        detailView = (WeightDetailView) findViewById(R.id.tWDetailView1);
        listview = (MetaAbstractListview) findViewById(R.id.twlistview);
        adapter = new TWadapter(getLayoutInflater());
        title = (TextView) findViewById(R.id.title);
    }

    public void updateView(int index) {
        detailView.updateView(index);
    }

    @Override
    public void initData(Bundle savedInestanceState) {
        ctime = getIntent().getStringExtra("ctime");

        listview.setAdapter(adapter);

        // ctime is a timestamp in seconds; a value that fails to parse is replaced by the current
        // time in seconds before loading.
        if (ctime != null) {

            try {
                Date date = new Date( Long.parseLong(ctime) * 1000);
                // The title is the formatted day, then the weekday, then a fixed suffix.
                title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(ctime)) + " " + TimeHelper.getWeekOfDate(date) + "详细数据");
            } catch (Exception e) {
                ctime = System.currentTimeMillis() / 1000 + "";
                Date date=new Date(System.currentTimeMillis());
                title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(ctime)) + " " + TimeHelper.getWeekOfDate(date) + "详细数据");
            }
            startLoadData();
        }
    }

    @Override
    public void getLoadData(MetaObject result) {
        super.getLoadData(result);
        tWmodle = (TWmodle) result;

        // The adapter is updated only when a model with a non-null listdate came back; otherwise
        // the list keeps its previous contents.
        if ((tWmodle != null) && (tWmodle.listdate != null)) {
            adapter.updateDatas(tWmodle);
        }
    }

    @Override
    public MetaObject loadData() throws ClientProtocolException, JSONException, IOException, Exception {
        return MetaComperApplication.getApiWeights().getDayDetail(ctime);
    }

    @Override
    public int getLayoutId() {
        return R.layout.weightdetail;
    }

    @Override
    public MetaObject refresh() {
        // Returns null, as initData() below does; the refresh and load-more callbacks are empty.
        return null;
    }

    @Override
    public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
        return null;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }
}

/*
 * Deprecated screen for a mother's weight history, built on MetaAbstractActivity's hooks.
 * getLayoutId and initView set up the views, and initData(Bundle) creates the handler and list and
 * starts loading. refresh and loadData both ask the weights API for the page at the date field.
 * Each returned page is reversed and prepended to lists, and date moves to the new first entry's
 * ctime. A handler message whose arg1 indexes lists fills the text views, and returning from any
 * started activity clears everything and reloads from scratch.
 */
package com.calladex.nice.healthData.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.baseclass.MetaAdapterObject;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.metamodel.MetaObject;
import com.calladex.nice.metamodel.TWmodle;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.view.WeightDateView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

@Deprecated
public class MetaWeightMamaActivity extends MetaAbstractActivity {

    private TextView mTx,testDay,testWeek,testResult,testTimes,right ,mtitle,mRecord;
    private TWmodle nowModle;
    private WeightDateView dateView;
    private MyHanlder handler;
    private List<MetaAdapterObject> lists;
    private String date="0";
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this,"HealthData");
    }

    /**
     * The pull-to-refresh and load-more callbacks take no action on this screen.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.metaweighttable;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.today:
                dateView.initToday();
                break;
            case R.id.modify_record:
                Intent intent = new Intent(this,MetaAddWeight.class);
                startActivityForResult(intent, 985);
                break;
            case R.id.right:
                if (nowModle == null) {
                    break;
                }
                Intent intent2 = new Intent(getApplicationContext(),WeightMamaDetailActivity.class);
                intent2.putExtra("ctime", nowModle.getCtime());
                startActivity(intent2);
                break;

        }
    }

    @Override
    public void initView() {
        dateView = (WeightDateView) findViewById(R.id.txdateview);
        mTx = (TextView) findViewById(R.id.state_tx);
        testDay = (TextView) findViewById(R.id.test_day);
        testWeek = (TextView) findViewById(R.id.test_week);
        testResult = (TextView) findViewById(R.id.test_result);
        testTimes = (TextView) findViewById(R.id.test_times);
        right = (TextView) findViewById(R.id.right);
        mtitle = (TextView) findViewById(R.id.title);
        mRecord = (TextView) findViewById(R.id.modify_record);
    }

    /**
     * Returns null; this screen's data comes from refresh and loadData instead.
     */
    @Override
    public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Needs initView to have run first, because right and mtitle are only found there.
        right.setText("详情");
        mtitle.setText("妈妈体重");
        handler = new MyHanlder(new SoftReference<MetaWeightMamaActivity>(MetaWeightMamaActivity.this));
        // lists is created here, so handler messages or load results that arrive before initData
        // would hit a null list.
        lists  = new ArrayList<MetaAdapterObject>();
        startLoadData();
    }

    public class MyHanlder extends Handler {
        SoftReference<MetaWeightMamaActivity> reference;

        public MyHanlder(SoftReference<MetaWeightMamaActivity> s) {
            this.reference = s;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast assumes every element is a TWmodle; any other MetaAdapterObject throws
            // ClassCastException.
            nowModle = (TWmodle) lists.get(msg.arg1);
            // Here tiwen is numeric; a value of 0 or less shows dashes for day, time, tip and
            // week.
            if (nowModle.getTiwen() > 0) {

                // A non-numeric ctime throws here, outside the try, before the tip is set.
                testDay.setText(TimeHelper.getStandardTimeWithYeay2(Long.parseLong(nowModle.getCtime())));
                testTimes.setText(TimeHelper.getStandardTimeWithHour(Long.parseLong(nowModle.getCtime())));
                testResult.setText(nowModle.getTip());

                try{
                    // ctime is in seconds and multiplied by 1000 for Date; only the week lookup is
                    // guarded.
                    Date d = new Date(Long.parseLong(nowModle.getCtime())*1000);
                    testWeek.setText(TimeHelper.getWeekOfDate(d));
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                testDay.setText("-");
                testTimes.setText("-");
                testResult.setText("-");
                testWeek.setText("-");
            }
            // Runs in both branches, so the raw value is always shown, even when it is 0 or
            // negative.
            mTx.setText(""+nowModle.getTiwen());
        }
    }

    /**
     * refresh and loadData send the same request; the date field, updated after each page, decides
     * which page comes next.
     */
    @Override
    public MetaObject refresh() throws ClientProtocolException, JSONException,
            IOException, Exception {
        return MetaComperApplication.getApiWeights().getWeights(date);
    }

    @Override
    public void getRefresh(MetaObject metaObject) {
        super.getRefresh(metaObject);
        TWmodle mTWmodle = (TWmodle) metaObject;
        if(mTWmodle==null){
            return;
        }
        if(mTWmodle.getListdate()!=null&&mTWmodle.getListdate().size()>0){
            // The page is reversed in place and inserted at index 0, shifting earlier indices by
            // its size. A 3-entry page on top of 7 entries leaves 10, with the page's originally
            // last item now first, and date is then set from that item's ctime.
            Collections.reverse(mTWmodle.getListdate());
             lists.addAll(0,mTWmodle.getListdate());
             date =  TimeHelper.getStandardTimeWithYeay(Long.parseLong(((TWmodle)lists.get(0)).getCtime()));
        }
    }

    @Override
    public MetaObject loadData() throws ClientProtocolException, JSONException, IOException, Exception {
        return MetaComperApplication.getApiWeights().getWeights(date);
    }

    @Override
    public void getLoadData(MetaObject metaObject) {
        super.getLoadData(metaObject);
        TWmodle mTWmodle = (TWmodle) metaObject;
        if(mTWmodle==null){
            return;
        }
        // Same merge as getRefresh: a null result or an empty page leaves lists and date
        // unchanged.
        if(mTWmodle.getListdate()!=null&&mTWmodle.getListdate().size()>0){
            Collections.reverse(mTWmodle.getListdate());
            lists.addAll(0,mTWmodle.getListdate());
            date =  TimeHelper.getStandardTimeWithYeay(Long.parseLong(((TWmodle)lists.get(0)).getCtime()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lists.clear();
        dateView.clearList();
        date ="0"; // 重置为首次刷新值
        startLoadData();
        dateView.initToday();
    }
}

/*
 * Displays fetal heart readings one entry at a time. The list is filled through the refresh and
 * load-more callbacks. refresh() and loadData() fetch a TWmodle from getApiFetals(), and
 * getRefresh() and getLoadData() merge its listdate into the shared lists field. MyHandler then
 * renders the entry at the message's arg1 index into the text views. startRefresh() runs once from
 * initData(Bundle) and again whenever a launched screen returns, after the date strip has been
 * reset to today.
 */
package com.calladex.nice.healthData.view;

import android.annotation.SuppressLint;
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
import com.calladex.nice.view.TXDateView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 胎心
 */
@Deprecated
public class MetaTaiXinActivity extends MetaAbstractActivity{


    /**
     * Static, and it reaches the activity only through a SoftReference, so a queued message does
     * not hold the activity strongly. If the referent has been cleared, the message is dropped.
     */
    public static class MyHandler extends Handler {


        // 在Handler中获取到外部Activity的引用
        public  SoftReference<MetaTaiXinActivity> reference;

        public MyHandler(SoftReference<MetaTaiXinActivity> reference) {
            this.reference = reference;
        }
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null)
                return;



            // 当前模型数据
            reference.get().nowModle = (TWmodle) reference.get().lists.get(msg.arg1);

            reference.get().isBeforeToday=TimeHelper.isBeforeToday(reference.get().nowModle.getDate());


            // A positive reading is shown at full opacity, truncated to an int, so 142.7 displays
            // as "142". The day and time texts are formatted from ctime.
            if (reference.get().nowModle.getTiwen() > 0) {
                reference.get().mTx.setAlpha(1f);
                reference.get().mTx.setText((int) reference.get().nowModle.getTiwen()+"" );
                reference.get().testDay.setText(TimeHelper.getStandardTimeWithYeay2(Long.parseLong(reference.get().nowModle.getCtime())));
                reference.get().testTimes.setText(TimeHelper.getStandardTimeWithHour(Long.parseLong(reference.get().nowModle.getCtime())));
                reference.get().testResult.setText(reference.get().nowModle.getTip());
                try {
                    // ctime holds seconds and is scaled by 1000 for Date's milliseconds. A failure
                    // here only leaves the weekday text unchanged.
                    Date mDate = new Date(Long.parseLong(reference.get().nowModle.getCtime())*1000);
                    reference.get().testWeek.setText(TimeHelper.getWeekOfDate(mDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A zero or negative reading is dimmed to 0.26 alpha and every detail field shows
                // "-".
                reference.get().mTx.setAlpha(0.26f);
                reference.get().mTx.setText((int) reference.get().nowModle.getTiwen()+"");
                reference.get().testDay.setText("-");
                reference.get().testTimes.setText("-");
                reference.get().testResult.setText("-");
                reference.get().testWeek.setText("-");
            }
        }

    }

    private MyHandler handler;
    private List<MetaAdapterObject> lists;
    private TWmodle nowModle;
    private TextView mTx,title,right,testDay,testTimes,testResult,testWeek;
    private TextView mRecord;
    private TXDateView dateView;
    private boolean isBeforeToday;

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "HealthData");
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
                // The request code 211 is not checked on return, because onActivityResult
                // refreshes for any result.
                startActivityForResult(new Intent(this, MetaAddFetal.class), 211);
                break;
            case R.id.right:
                // There is no selected entry until the handler has run once, so the detail screen
                // is skipped rather than opened without a ctime.
                if (nowModle == null)
                    break;
                Intent intent = new Intent(getApplicationContext(), TxDetailActivity.class);
                intent.putExtra("ctime", nowModle.getCtime());
                startActivity(intent);
                break;
            default:
                break;
        }
    }



    @Override
    public void initView() {
        dateView=(TXDateView) findViewById(R.id.txdateview);
        mTx=(TextView) findViewById(R.id.state_tx);
        title = (TextView) findViewById(R.id.title);
        testDay=(TextView)findViewById(R.id.test_day);
        testResult=(TextView)findViewById(R.id.test_result);
        testTimes=(TextView)findViewById(R.id.test_times);
        mRecord=(TextView)findViewById(R.id.modify_record);
        right=(TextView)findViewById(R.id.right);
        testWeek=(TextView)findViewById(R.id.test_week);
    }

    @Override
    public void initData(Bundle mBundle) {
        // The handler and the empty list must exist before startRefresh(), because both the
        // refresh callbacks and the handler use lists.
        handler = new MyHandler(new SoftReference<MetaTaiXinActivity>(this));
        lists = new ArrayList<MetaAdapterObject>();
        title.setText("胎心");
        right.setText("详情");
        title.setTextSize(17);
        startRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.metataixintable;
    }

    @Override
    public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
        return null;
    }
    @Override
    public MetaObject refresh() {

        // An empty date string is the request used for the newest page, unlike loadData(), which
        // passes a date.
        return MetaComperApplication.getApiFetals().getFetals("");

    }
    @Override
    public void getRefresh(MetaObject object) {
        super.getRefresh(object);
        TWmodle tWmodle = ((TWmodle) object);
        // A refresh replaces the whole list. The fetched listdate is reversed in place first, so
        // lists holds it in the opposite of the server's order.
        lists.clear();

        Collections.reverse(tWmodle.listdate);
        lists.addAll(0,tWmodle.getListdate());

    }
    @Override
    public void getLoadData(MetaObject object) {
        super.getLoadData(object);
        TWmodle tWmodle = ((TWmodle) object);
        // Load-more does not clear the list. It inserts the reversed page at index 0, so every
        // existing entry shifts right by the page size, and an arg1 index computed earlier now
        // points at a different entry.
        Collections.reverse(tWmodle.listdate);
        lists.addAll(0,tWmodle.getListdate());
    }

    @Override
    public MetaObject loadData() {
        // The cursor for the next page is the ctime of the first entry, formatted as a date. This
        // needs lists to be non-empty, with a TWmodle carrying a numeric ctime at index 0.
        return MetaComperApplication.getApiFetals().getFetals(TimeHelper.getStandardTimeWithYeay(Long.parseLong(((TWmodle)lists.get(0)).getCtime())));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning screen resets the date strip to today and reloads, whatever the request
        // or result code.
        dateView.initToday();
        startRefresh();
    }
}

/*
 * Shows a weight history chart. On resume it either fetches weight records from the server or,
 * when offline, reads the cached first page from shared preferences, then binds the list to the
 * WeightDateView together with a handler. Messages sent to the handler carry in arg1 an index into
 * the shared lists field, and the handler fills the day, tip and value views from that entry. It
 * also keeps that entry so the Detail button can open it. The first load replaces lists and
 * refreshes the cache, while later loads send a date and prepend each page.
 */
package com.calladex.nice.healthData.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.healthData.model.HealthChartDataMod;
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.WeightDateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetaWeightChartActivity extends HealthChartActivity {

    private TextView mTx,testDay,testResult,right ,mtitle,mRecord;
    /**
     * Entry last shown by the handler; while it is null, or its ctime is null, the Detail button
     * does nothing.
     */
    private HealthChartDataMod nowModle;
    private WeightDateView dateView;
    private MyHanlder handler;
    /**
     * Holds entries in the order bound to dateView, which is the reverse of each server or cached
     * page; the handler reads it by index, so it must stay in step with what dateView received.
     */
    private List<HealthChartDataMod> lists  = new ArrayList<>();
    private String date="0";
    /**
     * True makes the next load send no date and replace both lists and the cache; it is reset to
     * true on every online resume and set to false after a successful first load.
     */
    private boolean isFirstLoad = true;
    /**
     * Both strings are the two lookup arguments given to SharedPreferencesUtil get and put, so
     * changing either leaves the cached list unreachable.
     */
    private String LOCAL_weight_KEY = "local_data_weight";
    private String LOCAL_weight = "local_data_weight";

    private ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.metaweighttable);

        dateView = (WeightDateView) findViewById(R.id.txdateview);
        mTx = (TextView) findViewById(R.id.state_tx);
        testDay = (TextView) findViewById(R.id.test_day);
        testResult = (TextView) findViewById(R.id.test_result);
        right = (TextView) findViewById(R.id.right);
        mtitle = (TextView) findViewById(R.id.title);
        mRecord = (TextView) findViewById(R.id.modify_record);
        right.setText("Detail");
        mtitle.setText("Weight");
        // Created here in onCreate, before onResume runs, so every bindHandler call receives a
        // non-null handler.
        handler = new MyHanlder(new SoftReference<MetaWeightChartActivity>(MetaWeightChartActivity.this));



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a getNetInfo result of 1 counts as online; any other value goes straight to the
        // cached list without a request.
        if (NetManager.getNetInfo(this)==1){
            isFirstLoad = true;
            startLoadData(TimeHelper.getCurrentTime("yyyy-MM-dd"),true);
        }else{
            getLocalData();
        }
    }

    public void getLocalData(){
        // The cache holds the first page in server order, so reversing it after reading gives the
        // same order an online first load produces.
        List<HealthChartDataMod> localList = (List<HealthChartDataMod>) SharedPreferencesUtil
                .get(LOCAL_weight, LOCAL_weight_KEY, null, new TypeToken<List<HealthChartDataMod>>() {
                }.getType());
        if (localList!=null){
            lists.clear();
            lists.addAll(localList);
            Collections.reverse(lists);

            dateView.bindHandler(handler, lists,true);
        }else{
            ToastUtil.show(this,"no local data");
        }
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
                Intent intent = new Intent(this, MetaAddWeight.class);
                startActivityForResult(intent, 985);
                break;
            case R.id.right:
                // The detail screen is keyed by ctime, so a selected entry with a ctime is
                // required.
                if(nowModle==null||nowModle.getCtime()==null){
                    return;
                }
                Intent intent2 = new Intent(getApplicationContext(),WeightDetailsActivity.class);
                intent2.putExtra("ctime", nowModle.getCtime());
                startActivity(intent2);
                break;

        }
    }

    @Override
    public void startLoadData(String date,boolean isRefresh) {

        // Without network or login the method returns before showing the dialog, so no request is
        // made and no cache fallback happens.
        if (NetManager.getNetInfo(this) != 1) {
            return;
        }
        if (!Token.getInstance().isHasLogin()){
            return;
        }
        if(dialog==null){
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage("加载中...");
        dialog.show();
        String url =AppConfig.getHostUrl("Weight", "getDataByDate");
        Map<String,String> params = new HashMap<>();
        // The first load omits date so the server picks the page; later loads pass the caller's
        // date.
        if (!isFirstLoad) {
            params.put("date",date);
        }
        NormalPostRequestArray request = new NormalPostRequestArray(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Gson gson = new Gson();
                        List<HealthChartDataMod> tempList = gson.fromJson(response,
                                new TypeToken<ArrayList<HealthChartDataMod>>() {
                                }.getType());
                        // Dismissing before the null check means a response that Gson turns into
                        // null, such as an empty body, still closes the dialog.
                        dialog.dismiss();
                        if (tempList == null) {
                            return;
                        }
                        if(isFirstLoad){
                            lists.clear();
                            lists.addAll(tempList);
                            Collections.reverse(lists);
                            dateView.bindHandler(handler, lists,isFirstLoad);
                            // tempList itself was never reversed, so the cached copy keeps server
                            // order.
                            SharedPreferencesUtil.put(LOCAL_weight, LOCAL_weight_KEY,tempList);
                            isFirstLoad = false;

                        }else{
                            // A later page is reversed and inserted at index 0, which shifts
                            // existing indices by its size: with 10 entries and a 5-entry page,
                            // old entry 0 becomes entry 5. Only the new page is passed to
                            // bindHandler, with false.
                            Collections.reverse(tempList);
                            lists.addAll(0,tempList);
                            dateView.bindHandler(handler, tempList,isFirstLoad);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dialog.dismiss();
                System.out.print(error);
                ToastUtil.show(MetaWeightChartActivity.this, R.string.network_request_failed);
                // Only a failed first load falls back to the cache; a failed later page leaves
                // lists unchanged.
                if (isFirstLoad) {
                    getLocalData();
                }
            }
        },params);
        requestQueue.add(request);

    }

    public class MyHanlder extends Handler {
        SoftReference<MetaWeightChartActivity> reference;

        public MyHanlder(SoftReference<MetaWeightChartActivity> s) {
            this.reference = s;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 must be a valid index into lists, or get throws.
            nowModle = lists.get(msg.arg1);
            float t = 0;
            // An empty tiwen leaves t at 0, and like any value not above 0 this shows dashes and
            // 0; a non-numeric string makes parseFloat throw.
            if (!nowModle.getTiwen().equals("")) {
                t = Float.parseFloat(nowModle.getTiwen());
            }
            if (t > 0) {
                try {
                    // ctime is in seconds and is multiplied by 1000 for Date; a parse failure only
                    // skips the day line, while tip and value still update.
                    String day = TimeHelper.getDateWithTime(Long.parseLong(nowModle.getCtime()));
                    Date d = new Date(Long.parseLong(nowModle.getCtime()) * 1000);
                    testDay.setText(day + " / " + TimeHelper.getWeekOfDate(d));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                testResult.setText(nowModle.getTip());
                mTx.setText("" + nowModle.getTiwen());
            } else {
                testDay.setText("-");
                testResult.setText("-");
                mTx.setText("" + 0);
            }
        }
    }







}

/*
 * Shows a baby's daily weight records, picked from a calendar view, together with the reading,
 * time and tip for the chosen day. requestData posts `type` "weight" and the `date` cursor through
 * a Volley queue. Its response is reversed, placed in front of `mList`, and handed to the calendar
 * with the handler. A message's `arg1` then selects an entry of `mList`, which becomes `nowModle`
 * and fills the text views. Returning from any launched screen clears the data, resets the cursor
 * to "0", requests again and moves the calendar to today.
 */
package com.calladex.nice.healthData.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.healthData.model.DailyDataModel;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.WeightBabyDateView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetaWeightBabyActivity extends BaseFragmentActivity {

    /**日历控件*/
    private WeightBabyDateView dataView;
    private TextView mTx; //体重
    private TextView testDay;
    private TextView testWeek;
    private TextView testResult;
    private TextView testTimes;
    private TextView right;
    private TextView mtitle;
    private TextView mRecord;//添加/修改记录

    private DailyDataModel nowModle;

    /**
     * MOD and ACT are combined by AppConfig.getHostUrl into the request URL.
     */
    private final String MOD = "Baby";
    private final String ACT = "getDataByDate";
    private RequestQueue requestQueue;

    /**
     * Cursor sent as the `date` parameter. It is "0" for the first request and after a return, and
     * a successful response resets it to the formatted date of `mList`'s first entry.
     */
    private String date = "0";
    /**
     * Created in initView, which onCreate runs before initData, so it exists before the first
     * response tries to add to it.
     */
    List<DailyDataModel> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meta_baby_weight);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this,"HealthData");
    }

    private void initData() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        right.setText("详情");
        mtitle.setText("宝宝体重");
        // The handler is assigned before requestData, so the response callback binds a non-null
        // handler to the calendar.
        handler = new MyHanlder(new SoftReference<MetaWeightBabyActivity>(this));
        requestData();
    }

    public void requestData() {
        String Url = AppConfig.getHostUrl(MOD, ACT);

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "weight");
        params.put("date", date);
        NormalPostRequestArray arrayRequest = new NormalPostRequestArray(Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        try {
                            JSONArray jsonArr = new JSONArray(arg0);
                            List<DailyDataModel> listTemp = new ArrayList<DailyDataModel>();
                            // The array is walked backwards. For example, [a, b, c] becomes
                            // listTemp [c, b, a], and `mList` gets it in front, so c's ctime
                            // becomes the next cursor.
                            for (int i = jsonArr.length() - 1; i >= 0; i--) {
                                JSONObject jobj = jsonArr.getJSONObject(i);
                                listTemp.add(new DailyDataModel(jobj,0));
                            }
                            mList.addAll(0,listTemp);
                            // An empty array adds nothing, so the cursor is taken from the earlier
                            // first entry, and stays as it was while mList is still empty.
                            if (!mList.isEmpty()) {
                                date = TimeHelper.getStandardTimeWithYeay(Long
                                        .parseLong(mList.get(0).getCtime()));
                            }
                            // The calendar receives only this batch, while the handler looks
                            // records up by index in the whole `mList`.
                            dataView.bindHandler(handler, listTemp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Failures show a message; mList and the cursor stay as they were and nothing retries.
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtil.show(MetaWeightBabyActivity.this, R.string.network_request_failed);
            }
        }, params);
        requestQueue.add(arrayRequest);
        }

    private void initView() {
        dataView = (WeightBabyDateView)findViewById(R.id.txdateview);
        mTx = (TextView)findViewById(R.id.state_tx);
        testDay = (TextView) findViewById(R.id.test_day);
        testWeek = (TextView) findViewById(R.id.test_week);
        testResult = (TextView) findViewById(R.id.test_result);
        testTimes = (TextView) findViewById(R.id.test_times);
        right = (TextView) findViewById(R.id.right);
        mtitle = (TextView) findViewById(R.id.title);
        mRecord = (TextView) findViewById(R.id.modify_record);
        mList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                if (nowModle == null) {
                    break;
                }
                Intent intent = new Intent(getApplicationContext(), WeightBabyDetailActivity.class);
                intent.putExtra("ctime", nowModle.getCtime());
                startActivity(intent);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.today:
                dataView.initToday();
                break;
            case R.id.modify_record:
                Intent intent2 = new Intent(this, MetaAddWeight.class);
                intent2.putExtra("type", 1046);
                startActivityForResult(intent2, 985);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The queue is stopped before the activity is torn down, so its dispatchers don't keep
        // running after the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are ignored. `mList`, the calendar and the cursor are reset
        // together before the new request, and then the calendar jumps to today.
        mList.clear();
        dataView.clearList();
        date = "0";
        requestData();
        dataView.initToday();
    }

    private MyHanlder handler;
    public class MyHanlder extends Handler {
        SoftReference<MetaWeightBabyActivity> reference;
        public MyHanlder(SoftReference<MetaWeightBabyActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is treated as a selection, whatever its `what` is, and `arg1` must be
            // a valid index into `mList`.
            nowModle = mList.get(msg.arg1);
            Log.d("dataModel", new Gson().toJson(nowModle));
            // A result of zero or less counts as no measurement, and the date, time, tip and
            // weekday show "-" instead.
            if (nowModle.getResult()>0) {
                testDay.setText(TimeHelper.getStandardTimeWithYeay2(Long.parseLong(nowModle.getCtime())));
                testTimes.setText(TimeHelper.getStandardTimeWithHour(Long.parseLong(nowModle.getCtime())));
                testResult.setText(nowModle.getTip());
                try {
                    Date date = new Date(Long.parseLong(nowModle.getCtime())*1000);
                    testWeek.setText(TimeHelper.getWeekOfDate(date));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                testDay.setText("-");
                testTimes.setText("-");
                testResult.setText("-");
                testWeek.setText("-");
            }
            // This is set outside the branch, so a zero result is still written to the weight
            // view.
            mTx.setText(nowModle.getResult() + "");
        }
    }
}

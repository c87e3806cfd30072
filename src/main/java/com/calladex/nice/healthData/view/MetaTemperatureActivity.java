/*
 * Shows basal body temperature readings for a selected day. In onResume, data comes from a server
 * request when NetManager.getNetInfo returns 1, and from the HealthData local cache otherwise. A
 * reading passed in through intent extras is turned into offlineMod and merged into that cache
 * before the cache is shown. Both paths fill the shared lists and bind it to the TWDayView
 * together with TemHandler. The handler renders the entry at a message's arg1 index and sets the
 * record button to "Add" or "Modify". isFirstLoad decides whether a response replaces lists and
 * the cache, or is prepended as an older page.
 */
package com.calladex.nice.healthData.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.healthData.healthData.HealthData;
import com.calladex.nice.healthData.model.HealthChartDataMod;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.TWDayView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetaTemperatureActivity extends HealthChartActivity {


    /**
     * Reads and writes the activity's fields through the SoftReference it is given. Only
     * MSG_RESULT messages are acted on.
     */
    public class TemHandler extends Handler {

        //在Handler中获取到外部Activity的引用
        SoftReference<MetaTemperatureActivity> reference;
        public TemHandler(SoftReference<MetaTemperatureActivity> reference){
            this.reference=reference;
        }

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 刷新体温折线图，更新数据
            if (msg.what == MSG_RESULT) {
                //当前模型数据
                reference.get().nowModle = reference.get().lists.get(msg.arg1);
                reference.get().isBeforeToday=TimeHelper.isBeforeToday(reference.get().nowModle.getCdate());
                float tiwen=0;
                // An empty tiwen string leaves the value at 0, which is treated as no reading. A
                // non-numeric string makes parseFloat throw.
                if (!reference.get().nowModle.getTiwen().equals("")) {
                    tiwen = Float.parseFloat(reference.get().nowModle.getTiwen());
                }

                // Past days always show "Modify". Today or later shows "Add" only when there is no
                // reading. A reading such as 36.5 is shown as "36.50", and a missing one as a
                // dimmed "00.00".
                if (reference.get().isBeforeToday) {
                    if (tiwen <= 0) {
                        reference.get().mtw.setText("00.00");
                        reference.get().mtw.setAlpha(0.2f);
                        reference.get().mrecord.setText("Modify");
                    } else {
                        reference.get().mtw.setText(reference.get().format.format(tiwen));
                        reference.get().mtw.setAlpha(1f);
                        reference.get().mrecord.setText("Modify");
                    }
                } else {
                    if (tiwen <= 0) {
                        reference.get().mtw.setText("00.00");
                        reference.get().mtw.setAlpha(0.2f);
                        reference.get().mrecord.setText("Add");
                    } else {
                        reference.get().mtw.setText(reference.get().format.format(tiwen));
                        reference.get().mtw.setAlpha(1f);
                        reference.get().mrecord.setText("Modify");
                    }
                }

                if (tiwen <= 0) {
                    reference.get().testDay.setText("-");
                    reference.get().testResult.setText("-");
                } else {
                    try {
                        // ctime is in seconds. It is parsed once for the date text and again,
                        // scaled by 1000, for the weekday, and the two are joined as "date /
                        // weekday".
                        String mDate = TimeHelper.getDateWithTime(Long.parseLong(reference.get().nowModle.getCtime()));
                        String week = TimeHelper.getWeekOfDate(new Date(Long.parseLong(reference.get().nowModle.getCtime()) * 1000));
                        reference.get().testDay.setText(mDate+" / "+week);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    reference.get().testResult.setText(reference.get().nowModle.getTishi());
                }
            }
        }
    }


    /**
     * The only message code TemHandler handles. The date view must send it with arg1 set to the
     * chosen index.
     */
    public static final int MSG_RESULT = 0xb;
    private TextView mtitle, mrecord, mtw, yyTv;
    private TWDayView mdateView;
    private View yyIcon;
    /**
     * Stays "0" until a modify click copies the selected entry's cdate into it.
     */
    private String date = "0";
    private List<HealthChartDataMod> lists;
    private HealthChartDataMod nowModle;
    private TextView testDay, testResult;
    private HealthChartDataMod tWmodle;
    public TemHandler mhanlder;
    private TextView right;
    private boolean isBeforeToday;
    /**
     * Always two decimals with optional integer digits, for example 36.456 becomes "36.46" and 0.5
     * becomes ".50".
     */
    private DecimalFormat format = new DecimalFormat("##.00");

    /**
     * true means the next response replaces lists and the cache and omits the date parameter. It
     * is cleared after the first successful response and set again on every resume.
     */
    private boolean isFirstLoad = true;
    HealthData healthData = new HealthData();
    /**
     * Set only when the launching intent carried both a measure_date and a measure_tiwen. Only
     * then does getLocalData merge offlineMod into the cache.
     */
    private boolean isOfflineData = false;
    HealthChartDataMod offlineMod = new HealthChartDataMod();

    //由测量页传入的测量数据
    private String measureDate, measureTitle, measureTiwen, measureUnusual,measure_is_bbt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.metamestage);
        Intent getIntent = getIntent();
        if (getIntent != null) {
            measureDate = getIntent.getStringExtra("measure_date");
            measureTitle = getIntent.getStringExtra("measure_title");
            measureTiwen = getIntent.getStringExtra("measure_tiwen");
            measureUnusual = getIntent.getStringExtra("measure_unusual");
            measure_is_bbt = getIntent.getStringExtra("is_bbt");

            //如果measure传过来数据是正常的更新数据
            if (!TextUtils.isEmpty(measureDate) && !TextUtils.isEmpty(measureTiwen)) {
                //是用离线数据
                isOfflineData = true;
                offlineMod.setCdate(TimeHelper.getStandardTimeWithYeay(Long.parseLong(measureDate)));
                offlineMod.setCtime(measureDate+"");
                offlineMod.setTiwen(measureTiwen);
                offlineMod.setTishi(measureTitle);
                offlineMod.setUnusual(measureUnusual);
                offlineMod.setIs_bbt(offlineMod.getIs_bbt());
            }
        }
        mhanlder = new TemHandler(new SoftReference<MetaTemperatureActivity>(this));
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts from the first page. Because isFirstLoad is true, the
        // StartTimeStamp argument is not added to the request.
        if (NetManager.getNetInfo(this) == 1) {
            isFirstLoad = true;
            String StartTimeStamp = TimeHelper.getCurrentTime("yyyy-MM-dd");
            //加载网络数据
            startLoadData(StartTimeStamp,true);
        } else {
            //载入旧的数据
            getLocalData();
        }
    }

    public void getLocalData() {

        // The offline reading is merged at index 0 of the cache. For the same day, it replaces the
        // cached entry unless that entry's is_bbt is "0". For a different day, it is inserted in
        // front. With an empty or null cache, it becomes the only entry. The result is written
        // back before reloading.
        if (isOfflineData) {
            //获取最新的本身数据
            List<HealthChartDataMod> temModels = healthData.getLocalTemperature_old();

            //挤入离线模型数据中
            if (temModels != null && temModels.size() > 0) {

                if (temModels.get(0).getCdate().equals(offlineMod.getCdate())) {
                    if (!temModels.get(0).getIs_bbt().equals("0")) {
                        temModels.set(0, offlineMod);
                    }
                } else {
                    temModels.add(0, offlineMod);
                }

                healthData.saveLocalTemperature_old(temModels);
            } else {
                List<HealthChartDataMod> models = new ArrayList<>();
                models.add(0, offlineMod);
                healthData.saveLocalTemperature_old(models);
            }
        } else {
            ToastUtil.show(this, "use local data");
        }
        //加载数据
        List<HealthChartDataMod> temModels = healthData.getLocalTemperature_old();
        // The cache is reversed into lists, so the cache's index 0, where an offline reading goes,
        // ends up last. The date view is bound as a first load.
        if (temModels != null && temModels.size() > 0) {
            lists.clear();
            lists.addAll(temModels);
            Collections.reverse(lists);
            //页面赋值
            mdateView.bindHandler(mhanlder, lists, true);
        } else {
            ToastUtil.show(this, "No Local Data");
        }
    }

    @Override
    public void startLoadData(final String date, final boolean isRefresh) {
        // Without a connection or a login, nothing is requested and nothing falls back to local
        // data.
        if (NetManager.getNetInfo(this) != 1) {
            return;
        }
        if (!Token.getInstance().isHasLogin()) {
            return;
        }

        String url = AppConfig.getHostUrl("Temperature", "bbt_detail_page");
        Map<String, String> params = new HashMap<>();
        // Only pages after the first send a date, which is the cursor supplied by the caller.
        if (!isFirstLoad) {
            params.put("date", date);
        }

        NormalPostRequestArray request = new NormalPostRequestArray(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response body is parsed as a JSON array of HealthChartDataMod.
                List<HealthChartDataMod> temModels = new Gson().fromJson(response, new TypeToken<ArrayList<HealthChartDataMod>>() {
                }.getType());
                // A first load replaces lists with the reversed response and binds the whole list.
                // It caches the response in its original order, which is the order getLocalData
                // reverses later, and then clears the flag.
                if (isFirstLoad) {
                    lists.clear();
                    lists.addAll(temModels);
                    Collections.reverse(lists);

                    //首次加载，首次绑定此页面
                    mdateView.bindHandler(mhanlder, lists, isFirstLoad);
                    //数据存入本地
                    healthData.saveLocalTemperature_old(temModels);
                    isFirstLoad = false;
                } else {
                    // Later pages are reversed and prepended, shifting the existing indices. Only
                    // the new page is passed to the date view, with the flag now false.
                    Collections.reverse(temModels);
                    //挤入数据
                    lists.addAll(0, temModels);
                    mdateView.bindHandler(mhanlder, temModels, isFirstLoad);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.print(error);
                ToastUtil.show(MetaTemperatureActivity.this, R.string.network_request_failed);
                // A failed first load falls back to the local cache, including the offline merge.
                // A failed later page only shows a toast.
                if (isFirstLoad) {
                    getLocalData();
                }
            }
        }, params);

        requestQueue.add(request);

    }

    public void initView() {

        mdateView = (TWDayView) findViewById(R.id.tWDateView1);
        mtw = (TextView) findViewById(R.id.state_wd);
        testDay = (TextView) findViewById(R.id.test_day);
        testResult = (TextView) findViewById(R.id.test_result);
        right = (TextView) findViewById(R.id.right);
        mtitle = (TextView) findViewById(R.id.title);
        mrecord = (TextView) findViewById(R.id.modify_record);
        yyIcon = findViewById(R.id.yyvbg);
        yyTv = (TextView) findViewById(R.id.textView4);
    }

    public void initData() {
        right.setText("Detail");
        mtitle.setText("Basal Body Temperature");
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nowModle != null) {
                    Intent intent = new Intent(getApplicationContext(), TemperatureDetailsActivity.class);
                    intent.putExtra("ctime", nowModle.getCtime());
                    startActivity(intent);
                }

            }
        });
        // 初始化数据
        lists = new ArrayList<HealthChartDataMod>();

        String userStage = UserInfoData.getUserStage();
        Log.i("MetaTemperatureActivity",userStage);
        // For user stage "2", the yyvbg icon and its label are hidden.
        if("2".equals(userStage)){
            yyIcon.setVisibility(View.GONE);
            yyTv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.modify_record:
                // The editor receives the current button label ("Add" or "Modify"), the entry's
                // day and isBeforeToday. When it returns, onResume reloads the data.
                if (nowModle != null && nowModle.getCdate() != null) {
                    date = nowModle.getCdate();
                    intent = new Intent(getApplicationContext(), MetaModifyMeDates.class);
                    intent.putExtra("title", mrecord.getText());
                    intent.putExtra("date", date);
                    intent.putExtra("isBeforeToday", isBeforeToday);
                    startActivityForResult(intent, 1123);
                }
                break;
            case R.id.today:
                mdateView.initToday();
                break;
            case R.id.right:
                // Opens the temperature details for the ctime of the currently selected entry.
                intent = new Intent(getApplicationContext(), TemperatureDetailsActivity.class);
                intent.putExtra("ctime", nowModle.getCtime());
                startActivity(intent);
                break;
            default:
                break;
        }
    }


}

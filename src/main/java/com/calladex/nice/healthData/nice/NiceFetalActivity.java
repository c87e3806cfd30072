/*
 * Shows a chart of fetal heart rate readings and a readout for the reading the chart selects.
 * onResume resets isFirstLoad and calls startLoadData, whose first non-empty reply replaces lists,
 * binds the chart and caches the reply; later calls add a page to the front or back of lists. The
 * chart is given MyHandler, whose messages carry an index into lists in arg1 that
 * handleFetalMessage turns into the value, time, hint and currentTid. Screens started with request
 * code 101 rebuild the activity when they return RESULT_OK, which reloads the chart from its first
 * page.
 */
package com.calladex.nice.healthData.nice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.device.model.DetailIntentBean;
import com.calladex.nice.device.view.InputFetalInfoActivity;
import com.calladex.nice.healthData.model.HealthChartDataMod;
import com.calladex.nice.healthData.model.HealthChartDataMod2;
import com.calladex.nice.healthData.view.FetalDetailsActivity;
import com.calladex.nice.healthData.view.HealthChartActivity;
import com.calladex.nice.healthData.view.HealthDataDetailActivity;
import com.calladex.nice.healthData.view.MetaAddFetal;
import com.calladex.nice.utils.AppStatusUtil;
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.healthDataChart.DashedLineView;
import com.calladex.nice.view.healthDataChart.FetalLineChart;
import com.calladex.nice.view.pop.AddPopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * startLoadData and onClick override HealthChartActivity; requestQueue, delete_id and the progress
 * dialog helpers are inherited, not declared here.
 */
public class NiceFetalActivity extends HealthChartActivity {

    private TextView title;
    private TextView tv_time;
    private TextView tv_tishi;
    private FetalLineChart dateView;
    private DashedLineView dash_view;

    private ImageView iv_back;
    private ImageView iv_list;
    private ImageView iv_warning;
    private ProgressDialog dialog;

    private MyHandler handler;
    /**
     * Readings in chart order: each server page is reversed before it is stored, and
     * handleFetalMessage indexes into this list.
     */
    private List<HealthChartDataMod2> lists;
    private TextView mTx;
    /**
     * True means the next non-empty reply replaces lists and is cached; onResume sets it and that
     * first reply clears it.
     */
    private boolean isFirstLoad = true;
    /**
     * Used as both the file and the key argument of SharedPreferencesUtil, so startLoadData writes
     * and getLocalData reads the same entry.
     */
    private String LOCAL_FETAL_KEY = "local_data_fetal";
    private String LOCAL_FETAL = "local_data_fetal";
    /**
     * Tid of the selected reading, or "0" when none is selected; "0" makes the iv_more click show
     * a notice instead of the detail screen.
     */
    private String currentTid = "0";
    /**
     * Last reading selected through handleFetalMessage; the right click needs its ctime.
     */
    private HealthChartDataMod2 nowModle;
    /**
     * True when the activity was opened with a non-empty "date" extra; the first request then
     * sends date instead of slither_type, and the flag is cleared after the first non-empty reply.
     */
    private boolean isFormAI = false;
    private String datePosition;
    private boolean isBeforeToday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAllowFullScreen(true);
        super.onCreate(savedInstanceState);
        AppActivityManager.getScreenManager().setCanLandSpace(true);
        Intent intent = getIntent();
        if (null != intent) {
            // The "date" extra decides whether the first load asks for a given date.
            datePosition = intent.getStringExtra("date");
            isFormAI = !TextUtils.isEmpty(datePosition);
        }
        setContentView(R.layout.activity_nice_health_fetal);
        // setContentView must come first, as initView looks up views in that layout and initData
        // writes to them.
        initView();
        initData();
    }

    public void initView() {
        dash_view = (DashedLineView) findViewById(R.id.dash_view);
        dash_view.setLineColor(getResources().getColor(R.color.nice_fetal_line_color));
        dateView = (FetalLineChart) findViewById(R.id.txdateview);
        mTx = (TextView) findViewById(R.id.tv_temperature);
        title = (TextView) findViewById(R.id.tv_title);
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_list = (ImageView) findViewById(R.id.iv_list);
        iv_warning = (ImageView) findViewById(R.id.iv_warning);
        iv_back.setOnClickListener(this);
        // The iv_list container is hidden when the requested orientation is landscape, so the
        // list/add popup is only reachable otherwise.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ((View) iv_list.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) iv_list.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    public void initData() {
        // The handler holds the activity weakly; it must exist before startLoadData hands it to
        // the chart.
        handler = new MyHandler(NiceFetalActivity.this);
        lists = new ArrayList<HealthChartDataMod2>();
        title.setText(R.string.mean_fetal_heart_rate);
        title.setTextSize(17);
        // Dividing by 1000 passes whole seconds, e.g. 12345678 ms becomes 12345.
        tv_time.setText(TimeHelper.getStandardTimeWithDate2(System.currentTimeMillis() / 1000));
    }

    /**
     * Null or empty gives 0.0f; any other text goes to Float.parseFloat, which throws
     * NumberFormatException if it is not a number.
     */
    private float str2Float(String str) {
        return (str != null && !str.equals("")) ? Float.parseFloat(str) : 0.0f;
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    /**
     * Returns the readout to the no-measurement state; setting currentTid to "0" also makes the
     * iv_more click show the notice dialog.
     */
    private void reSetView() {
        tv_time.setText(TimeHelper.getStandardTimeWithDate2(System.currentTimeMillis() / 1000));
        mTx.setText("--");
        currentTid = "0";
        if (null != tv_tishi) {
            tv_tishi.setText(R.string.no_measure);
            tv_tishi.setTextColor(Color.parseColor("#2a2c2e"));
        }
        if (iv_warning != null)
            iv_warning.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when NetManager.getNetInfo returns 1; any other value shows a toast and
        // leaves the chart as it was.
        int netState = NetManager.getNetInfo(this);
        if (netState == 1) {
            // Resetting the flag makes every resume, including the one after recreate, replace the
            // chart rather than add a page; because it is true, startLoadData does not send the
            // ctime passed below.
            isFirstLoad = true;
            if (isFormAI) {
                startLoadData(datePosition, true);
            } else {
                startLoadData((System.currentTimeMillis() / 1000) + "", true);
            }
        } else {
            ToastUtil.show(this, R.string.network_connect_failed);
        }
    }

    /**
     * Shows the cached copy of the last first-load reply, reversed like a network reply because
     * the cache holds server order; a missing entry only shows a toast.
     */
    public void getLocalData() {
        List<HealthChartDataMod2> list = SharedPreferencesUtil.get(LOCAL_FETAL, LOCAL_FETAL_KEY, null,
                new com.google.gson.reflect.TypeToken<List<HealthChartDataMod2>>() {
                }.getType());
        if (list != null) {
            lists.clear();
            lists.addAll(list);
            Collections.reverse(lists);
            dateView.bindHandler(handler, lists, isFirstLoad, true);
        } else {
            ToastUtil.show(this, "no local data");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_landspace:
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    AppActivityManager.getScreenManager().setCanLandSpace(true);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.iv_list:
                // Both popup actions, the common list for type 103 and the fetal input screen, use
                // request code 101, so an OK result reloads this screen.
                AddPopupWindow window = new AddPopupWindow(NiceFetalActivity.this, v, 2, new AddPopupWindow.AddPopupListener() {
                    @Override
                    public void toDateList() {
                        Intent intent = new Intent(getApplicationContext(), HealthDataListCommonActivity.class);
                        intent.putExtra("healthDataType", 103);
                        NiceFetalActivity.this.startActivityForResult(intent, 101);
                    }

                    @Override
                    public void addDate() {
                        NiceFetalActivity.this.startActivityForResult(InputFetalInfoActivity.getStartIntent(NiceFetalActivity.this, 103), 101);

                    }
                });
                window.showAtLocation(this
                        .getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                window.update();
                break;
            case R.id.iv_more:
                // No reading is selected, so there is no tid to open and a notice is shown
                // instead.
                if (currentTid.equals("0")) {
                    new AlertDialog.Builder(NiceFetalActivity.this).setTitle(getString(R.string.notice))
                            .setMessage(R.string.no_measurement_of_fetal).setPositiveButton(R.string.commit,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            }).show();
                } else {
                    // The detail screen opens online for the selected tid with type 103, and only
                    // when AppStatusUtil reports the network as usable.
                    if (AppStatusUtil.isNetworkOk()) {
                        DetailIntentBean date = new DetailIntentBean();
                        date.setType(103);
                        date.setTid(String.valueOf(currentTid));
                        date.setOnline(true);
                        startActivityForResult(HealthDataDetailActivity.getStartIntent(this, date), 101);
                    } else {
                        ToastUtil.show(this, R.string.network_request_failed);
                    }
                }
                break;
            case R.id.right:
                // Opens the details screen only for a reading that handleFetalMessage has selected
                // and that has a ctime.
                if (nowModle != null && nowModle.getCtime() != null) {
                    Intent intent = new Intent(getApplicationContext(), FetalDetailsActivity.class);
                    intent.putExtra("ctime", nowModle.getCtime());
                    this.startActivity(intent);
                }
                break;
            case R.id.modify_record:
                // Request code 211 is not matched in onActivityResult, so its result does not
                // trigger a reload.
                this.startActivityForResult(new Intent(this, MetaAddFetal.class), 211);
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, is ignored.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 101:
                // recreate runs onCreate and onResume again, so the chart reloads from the first
                // page with fresh state.
                recreate();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    public static class MyHandler extends Handler {
        private WeakReference<NiceFetalActivity> mReference;

        public MyHandler(NiceFetalActivity reference) {
            mReference = new WeakReference<NiceFetalActivity>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NiceFetalActivity mActivity = mReference.get();
            if (mActivity != null && !mActivity.isFinishing()) {
                // arg1 carries the index of the selected reading in lists.
                int index = msg.arg1;
                mActivity.handleFetalMessage(index);
            }
        }
    }

    @Override
    public void startLoadData(String ctime, final boolean is_move_left) {
        if (NetManager.getNetInfo(this) != 1) {
            ToastUtil.show(this, R.string.network_connect_failed);
            return;
        }
        // Without a login no request is made and no message is shown.
        if (!Token.getInstance().isHasLogin()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        showProgressDialog(R.string.loading);
        String requestUrl = AppConfig.getHostUrl("WomanFetal", "getCurveData");
        Map<String, String> params = new HashMap<String, String>();
        // Example: opened with date D, the first request sends from_ai=1 and date=D; once that
        // reply clears isFormAI, a later move left sends from_ai=0, slither_type=1 and ctime. A
        // normal first load sends from_ai=0 and slither_type only.
        params.put("from_ai", isFormAI ? "1" : "0");
        if (!isFormAI) {
            params.put("slither_type", is_move_left ? "1" : "2");
        }
        if (!isFirstLoad) {
            params.put("ctime", ctime);
        } else if (isFormAI && isFirstLoad) {
            params.put("date", datePosition);
        }
        NormalPostRequestArray getDataList = new NormalPostRequestArray(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                Log.i("fetal onResponse", "" + json);
                Gson gson = new Gson();
                // A "{}" reply is not parsed and leaves list null; the check below skips it, as it
                // does "[]" and "", so list is used only when it holds readings.
                List<HealthChartDataMod2> list = json.equals("{}") ? null : gson.<List<HealthChartDataMod2>>fromJson(json, new com.google.gson.reflect.TypeToken<ArrayList<HealthChartDataMod2>>() {

                }.getType());
                dismissProgressDialog();
                if (!json.equals("[]") && !json.equals("") && !json.equals("{}")) {
                    if (isFirstLoad) {
                        // First page: lists is replaced with the reply reversed, e.g. a reply [r3,
                        // r2, r1] becomes [r1, r2, r3].
                        lists.clear();
                        lists.addAll(list);
                        Collections.reverse(lists);
                        // A first load for a given date passes datePosition to the chart; other
                        // first loads bind with the move-left flag true.
                        if (isFormAI) {
                            dateView.bindHandlerPosition(handler, lists, datePosition);
                        } else {
                            dateView.bindHandler(handler, lists, isFirstLoad, true);
                        }
                        // The cache keeps the unreversed reply, since only the copy in lists was
                        // reversed; getLocalData reverses it on read.
                        SharedPreferencesUtil.put(LOCAL_FETAL, LOCAL_FETAL_KEY, list);
                        // Clearing both flags makes every later request a non-AI page request that
                        // sends ctime.
                        isFirstLoad = false;
                        isFormAI = false;
                    } else {
                        // The reversed page goes in front of lists on a move left and behind it
                        // otherwise; in front, old indexes shift by the page size, e.g. 20 new
                        // readings move old index 0 to 20.
                        Collections.reverse(list);
                        if (is_move_left) {
                            lists.addAll(0, list);
                        } else {
                            lists.addAll(list);
                        }
                        // The chart is given only the new page and the direction, not the whole of
                        // lists.
                        dateView.bindHandler(handler, list, isFirstLoad, is_move_left);
                    }
                } else {
                    // An empty reply clears the screen only on a first load when delete_id is set.
                    // Otherwise the current chart stays.
                    if (isFirstLoad && !TextUtils.isEmpty(delete_id)) {
                        reSetView();
                        dateView.clearData();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // An error hides the dialog and keeps the current chart and lists.
                dismissProgressDialog();
                ToastUtil.show(NiceFetalActivity.this, R.string.network_request_failed);
            }
        }, params);
        requestQueue.add(getDataList);
    }


    /**
     * Called from MyHandler with an index into lists; it must be in range, as lists.get throws
     * otherwise.
     */
    public void handleFetalMessage(int index) {
        HealthChartDataMod2 mod = lists.get(index);
        nowModle = mod;
        // A positive value counts as a reading: it is shown truncated to an int, e.g. 142.7 as
        // "142", with its time, hint and status colour.
        if (mod.getVal() > 0.0f) {
            mTx.setAlpha(1.0f);
            mTx.setText(String.valueOf((int) mod.getVal()));
            tv_time.setText(TimeHelper.getStandardTimeWithDate(Long
                    .parseLong(mod.getCtime())));
            tv_tishi.setText(mod.getTishi1());
            // Status "1" uses the same text colour as reSetView and hides the warning icon; any
            // other status switches colour and shows the icon.
            if (mod.getStatus().equals("1")) {
                tv_tishi.setTextColor(Color.parseColor("#2a2c2e"));
                iv_warning.setVisibility(View.GONE);
            } else {
                tv_tishi.setTextColor(Color.parseColor("#f1a64d"));
                iv_warning.setVisibility(View.VISIBLE);
            }
            // A non-"0" tid lets the iv_more click open this reading's detail screen.
            currentTid = mod.getTid();
        } else {
            // A zero or negative value is shown at 26% opacity, the time and hint keep their
            // previous text, and currentTid returns to "0" so no detail screen opens.
            mTx.setAlpha(0.26f);
            mTx.setText(String.valueOf((int) (mod.getVal())));
            currentTid = "0";
        }
    }


}

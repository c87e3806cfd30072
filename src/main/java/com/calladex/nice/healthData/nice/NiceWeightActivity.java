/*
 * Shows the signed-in user's weight as a line chart that pages through points from the WomanWeight
 * getCurveData endpoint, with a readout of the selected point's weight, time and tip. onCreate
 * reads the user's stage and the pregnancy or target weight from the profile to set up the chart
 * type, its y range and which legend rows are visible, then requests the first page. Later pages
 * come through startLoadData with a time and a direction, and each response is reversed and placed
 * at the front or back of lists. The chart posts a selected index through MyHandler, and
 * handleWeightMessage reads lists at that index to fill the readout. A child screen opened with
 * request code 101 that returns RESULT_OK makes the activity recreate itself, which runs the whole
 * setup and first load again.
 */
package com.calladex.nice.healthData.nice;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.calladex.nice.healthData.model.HealthChartDataMod2;
import com.calladex.nice.healthData.view.HealthChartActivity;
import com.calladex.nice.healthData.view.HealthDataDetailActivity;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.AppStatusUtil;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.utils.UnitUtil;
import com.calladex.nice.view.healthDataChart.DashedLineView;
import com.calladex.nice.view.healthDataChart.WeightLineChart;
import com.calladex.nice.view.pop.AddPopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 体重页面
 */

public class NiceWeightActivity extends HealthChartActivity {

    /**
     * Chart view; it receives the loaded point lists together with mHandler and reports the
     * selected position back through that handler.
     */
    private WeightLineChart dateView;
    private TextView tv_weight;

    private MyHandler mHandler;
    /**
     * Every point bound to the chart so far, in the reversed order of each response;
     * handleWeightMessage looks up the chart's reported position here.
     */
    private List<HealthChartDataMod2> lists = new ArrayList<HealthChartDataMod2>();
    private String date = "0";
    /**
     * True until the first non-empty response is bound; while true, requests carry no ctime and a
     * response replaces lists instead of extending it.
     */
    private boolean isFirstLoad = true;
    /**
     * Both names hold the same string and serve as the preference file and key for caching the
     * first page.
     */
    private String LOCAL_weight_KEY = "local_data_weight";
    private String LOCAL_weight = "local_data_weight";
    /**
     * Tid of the point in the readout, or "0" when none is selected; iv_more shows a notice dialog
     * for "0" and opens the detail screen otherwise.
     */
    private String currentTid = "0";
    /**
     * Pre-pregnancy weight, the first space-separated token of the profile value; the chart's y
     * bounds are this plus pregnancy_high and this minus pregnancy_low.
     */
    private float pregnantWeight = 0f;
    private UserInfo user;
    private TextView tv_tishi;
    private boolean isPregnantUser = false;
    private HealthChartDataMod2 nowModle;
    private boolean mFromDetail = false;

    private TextView tv_unit;
    private TextView tv_title;

    ImageView iv_back;
    ImageView iv_landspace;
    ImageView iv_list;
    ImageView iv_more;
    ImageView iv_warning;

    /**
     * Set when the intent carries a date; it sets from_ai on requests and is cleared once the
     * first page is bound, so later pages send slither_type instead.
     */
    private boolean isFormAI = false;
    private String datePosition;   //AI时指定加载某天的数据

    //目标线
    private TextView tv_compare_unit;
    private RelativeLayout rl_postpartum;
    private TextView tv_number;
    TextView tv_time;

    private DashedLineView dash_view;

    private RelativeLayout rl_target_layout;  //目标线的容器
    private RelativeLayout target_layout;

    private RelativeLayout rl_normal_range; //正常范围区域
    private RelativeLayout rl_lenged_layout_vertical; //竖屏下图例区域
    private LinearLayout ll_lenged_layout;  //横屏下图例区域

    private int current_unit = 0;
    private String unitStr = "kg";

    //设置Y轴的最大最小值
    private float pregnancy_high = 30f;
    private float pregnancy_low = 10f;

    DecimalFormat df = new DecimalFormat("##0.0");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAllowFullScreen(true);
        super.onCreate(savedInstanceState);
        // Landscape is allowed while this screen lives; onDestroy turns it off again.
        AppActivityManager.getScreenManager().setCanLandSpace(true);

        Intent intent = getIntent();
        if (intent != null) {
            datePosition = intent.getStringExtra("date");
            // An absent or empty "date" extra leaves isFormAI false and loading starts from the
            // current time.
            isFormAI = !TextUtils.isEmpty(datePosition);
        }

        setContentView(R.layout.activity_nice_weight_chart);
        dash_view = (DashedLineView) findViewById(R.id.dash_view);
        dash_view.setLineColor(getResources().getColor(R.color.nice_weight_line_color));

        mFromDetail = getIntent().getBooleanExtra("isFromDetail", false);
        dateView = (WeightLineChart) findViewById(R.id.txdateview);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        iv_landspace = (ImageView) findViewById(R.id.iv_landspace);
        iv_list = (ImageView) findViewById(R.id.iv_list);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_warning = (ImageView) findViewById(R.id.iv_warning);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_compare_unit = (TextView) findViewById(R.id.tv_compare_unit);
        tv_number = (TextView) findViewById(R.id.tv_number);
        // The readout starts at the current time (in seconds) until the chart selects a point.
        tv_time.setText(TimeHelper.getStandardTimeWithDate2(System.currentTimeMillis() / 1000));
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        target_layout = (RelativeLayout) findViewById(R.id.rl_target_layout);
        rl_postpartum = (RelativeLayout) findViewById(R.id.rl_postpartum);

        rl_normal_range = (RelativeLayout) findViewById(R.id.rl_normal_range);
        rl_lenged_layout_vertical = (RelativeLayout) findViewById(R.id.rl_lenged_layout);
        ll_lenged_layout = (LinearLayout) findViewById(R.id.ll_legend_layout);

        rl_target_layout = (RelativeLayout) findViewById(R.id.rl_target_layout); //目标线布局

        tv_title.setText(R.string.weight);
        iv_back.setOnClickListener(this);
        iv_list.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_landspace.setOnClickListener(this);

        mHandler = new MyHandler(this);
        // In landscape the list button's parent is hidden with INVISIBLE, so it still takes up its
        // space.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ((View) iv_list.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) iv_list.getParent()).setVisibility(View.INVISIBLE);
        }
        user = UserInfoData.getUserInfo();
        tv_unit.setText(UnitUtil.getUnitStr());
        tv_compare_unit.setText(UnitUtil.getUnitStr());

        // Only stage "2" users with a pregnancy weight get fixed y bounds; a value of "52.5 kg"
        // splits to 52.5, giving bounds of 82.5 and 42.5.
        if (!TextUtils.isEmpty(user.getUser_pregnant_weight()) && "2".equals(user.getUser_stage_flag())) {
            pregnantWeight = Float.parseFloat(user.getUser_pregnant_weight().split(" ")[0]);
            dateView.setMaxAndMin(Float.parseFloat(UnitUtil.getStr(String.valueOf(pregnantWeight + pregnancy_high))), Float.parseFloat(UnitUtil.getStr(String.valueOf(pregnantWeight - pregnancy_low))));
        }

        // Stage "2" selects chart type 2 and drops the target line; other stages use type 0 and
        // show the target line only when a target weight is set.
        if ("2".equals(user.getUser_stage_flag())) {
            isPregnantUser = true;
            dateView.setUserType(2);
            target_layout.setVisibility(View.GONE); //孕期不显示目标线
        } else {
            dateView.setUserType(0);

            if (!TextUtils.isEmpty(user.getUser_target_weight())) {
                String targetWeight = user.getUser_target_weight().split(" ")[0];
                dateView.setTarget_weight(UnitUtil.getStr(targetWeight));
                target_layout.setVisibility(View.VISIBLE); //是常规期才显示目标线
            }


            // For English with stage "0" the vertical legend replaces the target and normal-range
            // rows, overriding the visibility set just above.
            if (LanguageUtil.isEnglish() && "0".equals(user.getUser_stage_flag())) {  //英文,常规期, 图例分开
                rl_lenged_layout_vertical.setVisibility(View.VISIBLE);
                target_layout.setVisibility(View.GONE);
                rl_normal_range.setVisibility(View.GONE);
            }
        }

        if (UserInfoData.duringPregnant() && !TextUtils.isEmpty(user.getUser_pregnant_weight())) {
            dateView.setDefaultWeight(Float.parseFloat(user.getUser_pregnant_weight().split(" ")[0]));
        }


        // Postpartum overrides the earlier choices: chart type 3, tip shown, postpartum row and
        // vertical legend hidden; target_layout and rl_target_layout are found by the same id, so
        // both branches hide the same target row.
        if (UserInfoData.afterPregnant()) {
            dateView.setAfterPregnant(true);
            dateView.setUserType(3);
            tv_tishi.setVisibility(View.VISIBLE);
            rl_postpartum.setVisibility(View.GONE);
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) { //产后，竖屏下
                target_layout.setVisibility(View.GONE); //不显示目标线
                rl_lenged_layout_vertical.setVisibility(View.GONE);

            } else {  //产后，横屏下
                rl_lenged_layout_vertical.setVisibility(View.GONE);
                rl_target_layout.setVisibility(View.GONE);

            }
        }

        // A network type of 1 is the only case that loads; the first page is centred on the AI
        // date when one was passed, otherwise on now in seconds.
        if (NetManager.getNetInfo(this) == 1) {
            isFirstLoad = true;
            if (isFormAI) {
                startLoadData(datePosition, true);
            } else {
                startLoadData(String.valueOf(System.currentTimeMillis() / 1000), true);
            }
        } else {
            ToastUtil.show(this, R.string.network_connect_failed);
        }

    }


    @Override
    public void onClick(View v) {
        // iv_back is registered with this listener but has no case below, so only super.onClick
        // can act on it.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_list:
                // Both popup actions start their screen with request code 101, so a RESULT_OK
                // return recreates this chart.
                AddPopupWindow addPopupWindow = new AddPopupWindow(this, v, 3, new AddPopupWindow.AddPopupListener() {
                    @Override
                    public void toDateList() {
                        Intent intent = new Intent(getApplicationContext(), HealthDataListCommonActivity.class);
                        // 102 is the same type code given to the detail screen below.
                        intent.putExtra("healthDataType", 102);
                        intent.putExtra("forBaby", false);
                        startActivityForResult(intent, 101);
                    }

                    @Override
                    public void addDate() {
                        Intent toWeight = null;
                        if (UserInfoData.afterPregnant()) {
                            toWeight = NiceAddWeightDataActivity.getStartIntent(NiceWeightActivity.this, false);
                        } else {
                            toWeight = new Intent(NiceWeightActivity.this, NiceAddWeightDataActivity.class);
                        }
                        startActivityForResult(toWeight, 101);
                    }
                });
                addPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                addPopupWindow.update();
                break;
            case R.id.iv_more:
                // "0" is set initially, by reSetView, and for a zero-value point, so the detail
                // screen is only opened for a real selected record.
                if (currentTid.equals("0")) {
                    new AlertDialog.Builder(NiceWeightActivity.this)
                            .setTitle(getString(R.string.notice))
                            .setMessage(R.string.no_weight_today)
                            .setPositiveButton(R.string.commit, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    if (AppStatusUtil.isNetworkOk()) {
                        DetailIntentBean infoBean = new DetailIntentBean();
                        infoBean.setType(102);
                        infoBean.setTid(currentTid);
                        infoBean.setOnline(true);
                        // Postpartum users' detail requests are marked with weightFor 1.
                        if (UserInfoData.afterPregnant()) {
                            infoBean.setWeightFor(1);
                        }
                        startActivityForResult(HealthDataDetailActivity.getStartIntent(this, infoBean), 101);
                    } else {
                        ToastUtil.show(this, R.string.network_request_failed);
                    }
                }
                break;

            case R.id.iv_landspace: //横屏 竖屏的切换

                // Toggles between landscape and portrait, re-enabling landscape before switching
                // to it.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    AppActivityManager.getScreenManager().setCanLandSpace(true);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 101:
                // recreate runs onCreate again, so isFirstLoad is true and the chart reloads from
                // the current time with the changed data.
                recreate();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Requests one page of chart points around time; isMoveLeft picks slither_type 1 or 2 and
     * whether the page goes before or after the existing points.
     */
    @Override
    public void startLoadData(String time, boolean isMoveLeft) {
        if (NetManager.getNetInfo(this) != 1) {
            ToastUtil.show(this, R.string.network_connect_failed);
            return;
        }
        if (!Token.getInstance().isHasLogin()) {
            return;
        }

        showProgressDialog(R.string.loading);

        String url = AppConfig.getHostUrl("WomanWeight", "getCurveData");

        final Map<String, String> params = new HashMap<String, String>();
        // While isFormAI is set, slither_type is left out and only from_ai marks the request.
        params.put("from_ai", isFormAI ? "1" : "0");

        if (!isFormAI) {
            params.put("slither_type", isMoveLeft ? "1" : "2");
        }
        // The first load sends no ctime; an AI first load sends the chosen date instead.
        if (!isFirstLoad) {
            params.put("ctime", time);
        } else {
            if (isFormAI && isFirstLoad) {  //由AI跳转过来的
                params.put("date", datePosition);
            }
        }

        NormalPostRequestArray listRequest = new NormalPostRequestArray(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                Log.i("weight onResponse", "" + responseStr);
                // "{}" is never handed to Gson as a list; "[]" parses to an empty list and an
                // empty body yields null, and both are caught by the check below before tempList
                // is used.
                List<HealthChartDataMod2> tempList = responseStr.equals("{}") ? null : new Gson().<List<HealthChartDataMod2>>fromJson(responseStr, new TypeToken<ArrayList<HealthChartDataMod2>>() {
                }.getType());
                // Views are only touched after confirming the activity is not finishing.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                // An empty body, "[]" or "{}" counts as no data; the readout is reset and the
                // chart is cleared only on a first load when delete_id is non-empty.
                if (responseStr.equals("[]") || responseStr.equals("") || responseStr.equals("{}")) {
                    reSetView();
                    if (isFirstLoad && !TextUtils.isEmpty(delete_id)) {
                        dateView.clearData();
                    }
                    return;
                }


                // The first page replaces lists; an AI entry binds with datePosition so the chart
                // can select that day.
                if (isFirstLoad) { //第一次加载
                    lists.clear();
                    lists.addAll(tempList);
                    Collections.reverse(lists);

                    if (isFormAI) {
                        dateView.bindHandlerPosition(mHandler, lists, datePosition);   //3个参数
                    } else {
                        dateView.bindHandler(mHandler, lists, isFirstLoad, true);
                    }

                    // The cached copy is tempList in response order, since only lists was
                    // reversed.
                    SharedPreferencesUtil.put(LOCAL_weight, LOCAL_weight_KEY, tempList);
                    // Clearing both flags makes every later call a paging request with ctime and
                    // slither_type.
                    isFirstLoad = false;
                    isFormAI = false;

                } else {
                    // Later pages are reversed like the first, prepended when moving left and
                    // appended otherwise, and only the new page is passed to the chart.
                    Collections.reverse(tempList);
                    if (isMoveLeft) {
                        lists.addAll(0, tempList);
                    } else {
                        lists.addAll(tempList);
                    }
                    dateView.bindHandler(mHandler, tempList, isFirstLoad, isMoveLeft);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // isFirstLoad is left unchanged on failure, so the next call still loads as a
                // first page.
                dismissProgressDialog();
                ToastUtil.show(NiceWeightActivity.this, R.string.network_request_failed);
            }
        }, params);

        requestQueue.add(listRequest);

    }

    /**
     * Puts the readout back to the no-data state; currentTid "0" makes iv_more show the notice
     * dialog.
     */
    private void reSetView() {
        tv_time.setText(TimeHelper.getStandardTimeWithDate2(System.currentTimeMillis() / 1000));
        tv_weight.setText("--");
        currentTid = "0";

        if (UserInfoData.afterPregnant()) {
            rl_postpartum.setVisibility(View.GONE);
        }
        if (tv_tishi != null) {
            tv_tishi.setText(R.string.no_measure);
            tv_tishi.setTextColor(Color.parseColor("#2a2c2e"));
        }
        if (iv_warning != null) {
            iv_warning.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        AppActivityManager.getScreenManager().setCanLandSpace(false);
    }

    /**
     * Called from MyHandler with the chart's position; a position past the end of lists is
     * ignored.
     */
    public void handleWeightMessage(int position) {
        if (position > lists.size() - 1) {
            return;
        }
        nowModle = lists.get(position);
        currentTid = nowModle.getTid();
        // A value of 0 or less takes the else branch: weight shows "0", time is cleared and
        // currentTid becomes "0".
        float weightTemp = nowModle.getVal() != 0 ? nowModle.getVal() : 0;
        if (weightTemp > 0) {
            try {
                // A ctime that fails to parse only leaves the time unchanged; the weight and tip
                // are still shown.
                String time_slamp = TimeHelper.getStandardTimeWithDate(Long.parseLong(nowModle.getCtime()));
                tv_time.setText(time_slamp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_weight.setText(UnitUtil.getStr(String.valueOf(nowModle.getVal())));
            tv_tishi.setText(nowModle.getTishi1());
            tv_tishi.setText(nowModle.getTishi1());
            // Status "1" shows the tip in the normal colour with no warning icon; any other status
            // uses the warning colour and icon.
            if (nowModle != null && "1".equals(nowModle.getStatus())) {
                tv_tishi.setTextColor(Color.parseColor("#2a2c2e"));
                iv_warning.setVisibility(View.GONE);
            } else {
                tv_tishi.setTextColor(Color.parseColor("#f1a64d"));
                iv_warning.setVisibility(View.VISIBLE);
            }

            currentTid = nowModle.getTid();
        } else {
            tv_weight.setText("0");
            if (isPregnantUser) {
                tv_tishi.setText(String.valueOf(nowModle.getTishi1()));
            } else {
                tv_tishi.setText(String.valueOf(nowModle.getTishi1()));
            }
            tv_time.setText("");
            currentTid = "0";
        }
    }

    /**
     * Static with a weak reference so queued messages do not keep the activity alive; messages are
     * dropped once it is gone or finishing.
     */
    public static class MyHandler extends Handler {
        private WeakReference<NiceWeightActivity> mReference;

        public MyHandler(NiceWeightActivity activity) {
            this.mReference = new WeakReference<NiceWeightActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            NiceWeightActivity activity = mReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            activity.handleWeightMessage(msg.arg1);

        }
    }
}

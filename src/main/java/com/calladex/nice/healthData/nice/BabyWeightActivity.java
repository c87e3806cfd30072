/*
 * Shows a baby weight line chart whose points are fetched from the server page by page, and lets
 * the user select a point, open its detail, list the records or add new data. onCreate reads an
 * optional "date" extra that marks an AI entry, sets the chart up for the user's stage and issues
 * the first load. startLoadData posts the request; the first non-empty response replaces lists,
 * and later responses extend it in the direction of travel. The chart is bound to MyHandler, whose
 * messages carry an index into lists in arg1; handleWeightMessage turns that index into the labels
 * and currentTid. The detail button reads currentTid, and any child screen that returns OK under
 * request code 101 recreates the activity so it reloads from scratch.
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
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.utils.UnitUtil;
import com.calladex.nice.view.healthDataChart.BabyWeightLineChart;
import com.calladex.nice.view.healthDataChart.DashedLineView;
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
 * Relies on its base class for the onClick dispatch, the progress dialog, requestQueue and
 * delete_id, and overrides startLoadData so the chart's paging goes through this class's request.
 */
public class BabyWeightActivity extends HealthChartActivity {

    ImageView iv_back;
    ImageView iv_landspace;
    ImageView iv_list;
    ImageView iv_more;
    ImageView iv_warning;
    TextView tv_time;

    private TextView tv_title;
    private TextView tv_unit;
    private RelativeLayout rl_postpartum;
    private TextView tv_tishi;
    private TextView tv_number;
    private TextView tv_weight;
    private TextView tv_compare_unit;

    private UserInfo user;
    private BabyWeightLineChart dateView;
    /**
     * Date string from the launching intent; a non-empty value makes this an AI entry, is sent as
     * "date" on the first load and positions the chart's initial selection.
     */
    private String datePosition;

    /**
     * Points in display order, which is the server's page order reversed; indices arriving through
     * MyHandler refer to this list.
     */
    private List<HealthChartDataMod2> lists = new ArrayList<>();
    private String date = "0";
    /**
     * Stays true until the first non-empty response; it decides whether ctime is sent and whether
     * a response replaces lists or extends it.
     */
    private boolean isFirstLoad = true;
    /**
     * Both strings hold the same literal and are used together as the SharedPreferences name and
     * key for the cached first page.
     */
    private String LOCAL_weight_KEY = "local_data_weight";
    private String LOCAL_weight = "local_data_weight";
    /**
     * "0" means no weighed record is selected, which makes the detail button show a notice instead
     * of opening the detail screen.
     */
    private String currentTid = "0";

    private float pregnantWeight = 0.0f;
    private boolean isPregnantUser = false;
    private HealthChartDataMod2 nowModle;
    private MyHandler mHandler;
    private boolean mFromDetail = false;
    private boolean isFormAI = false;

    private int current_unit = 0;   //当前的单位
    private String unitStr = "kg";

    private DashedLineView dash_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAllowFullScreen(true);
        super.onCreate(savedInstanceState);
        // Allows landscape only while this screen is alive; onDestroy turns it off again.
        AppActivityManager.getScreenManager().setCanLandSpace(true);

        Intent intent = getIntent();
        if (intent != null) {
            datePosition = intent.getStringExtra("date");
            // An AI entry is detected only by a non-empty "date" extra, so a missing or empty
            // extra gives a normal entry.
            isFormAI = !TextUtils.isEmpty(datePosition);
        }

        setContentView(R.layout.activity_nice_baby_weight_chart);

        dash_view = (DashedLineView) findViewById(R.id.dash_view);
        dash_view.setLineColor(getResources().getColor(R.color.nice_weight_line_color));

        mFromDetail = getIntent().getBooleanExtra("isFromDetail", false);
        dateView = (BabyWeightLineChart) findViewById(R.id.txdateview);

        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        tv_number = (TextView) findViewById(R.id.tv_number);
        iv_landspace = (ImageView) findViewById(R.id.iv_landspace);
        iv_list = (ImageView) findViewById(R.id.iv_list);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_warning = (ImageView) findViewById(R.id.iv_warning);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_compare_unit = (TextView) findViewById(R.id.tv_compare_unit);
        tv_time.setText(TimeHelper.getStandardTimeWithDate2(System.currentTimeMillis() / 1000));

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        rl_postpartum = (RelativeLayout) findViewById(R.id.rl_postpartum);
        tv_title.setText(R.string.weight);

        iv_back.setOnClickListener(this);
        iv_list.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_landspace.setOnClickListener(this);

        mHandler = new MyHandler(this);

        // The row holding the list button is hidden whenever landscape is the requested
        // orientation.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ((View) iv_list.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) iv_list.getParent()).setVisibility(View.INVISIBLE);
        }

        user = UserInfoData.getUserInfo();
        tv_unit.setText(UnitUtil.getUnitStr());
        tv_compare_unit.setText(UnitUtil.getUnitStr());

        // Stage flag "2" gives the pregnancy chart type; other users get type 0 and, when a target
        // weight is stored, its first space-separated token, e.g. "55 kg" gives "55", is
        // unit-converted and set as the chart target.
        if ("2".equals(user.getUser_stage_flag())) {//表示为孕期用户
            isPregnantUser = true;
            dateView.setUserType(2);
        } else {
            dateView.setUserType(0);
            if (!TextUtils.isEmpty(user.getUser_target_weight())) {
                String targetWeight = user.getUser_target_weight().split(" ")[0];
                dateView.setTarget_weight(UnitUtil.getStr(targetWeight));
            }
        }
        if (UserInfoData.afterPregnant()) {//表示为产后用户
            tv_tishi.setVisibility(View.VISIBLE);//显示提示语
            rl_postpartum.setVisibility(View.GONE);//不显示体重控制
        }

        // A network state of 1 counts as connected; an AI entry starts at datePosition, any other
        // entry at the current time in seconds.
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
        super.onClick(v);
        switch (v.getId()) {

            case R.id.iv_landspace://横屏
                // Toggles between landscape and portrait based on the currently requested
                // orientation.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    AppActivityManager.getScreenManager().setCanLandSpace(true);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.iv_list:
                // Both popup choices start their screen with request code 101, so an OK result
                // from either reloads this one through onActivityResult.
                AddPopupWindow addPopupWindow;
                addPopupWindow = new AddPopupWindow(this, v, 3, new AddPopupWindow.AddPopupListener() {
                    @Override
                    public void toDateList() {//跳转到数据列表界面
                        Intent intent = new Intent(getApplicationContext(), HealthDataListCommonActivity.class);
                        intent.putExtra("healthDataType", 105);
                        intent.putExtra("forBaby", true);
                        startActivityForResult(intent, 101);
                    }

                    @Override
                    public void addDate() {
                        //添加数据
                        startActivityForResult(NiceAddWeightDataActivity.getStartIntent(BabyWeightActivity.this, true), 101);
                    }
                });
                addPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                addPopupWindow.update();
                break;
            case R.id.iv_more://详情
                // The detail screen is opened online for type 105 with weightFor 2, and only when
                // a record is selected and the network is available.
                if ("0".equals(currentTid)) {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.notice))
                            .setMessage(getString(R.string.no_weight_today))
                            .setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    if (AppStatusUtil.isNetworkOk()) {
                        DetailIntentBean detailIntentBean = new DetailIntentBean();
                        detailIntentBean.setType(105);
                        detailIntentBean.setTid(currentTid);
                        detailIntentBean.setOnline(true);
                        detailIntentBean.setWeightFor(2);
                        startActivityForResult(HealthDataDetailActivity.getStartIntent(BabyWeightActivity.this, detailIntentBean), 101);
                    } else {
                        ToastUtil.show(BabyWeightActivity.this, R.string.network_not_connected);
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results act; recreate rebuilds the activity, so onCreate runs again and fetches
        // a fresh first page.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 101:
                recreate();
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

    @Override
    public void startLoadData(String ctime, boolean moveLeft) {
        if (NetManager.getNetInfo(this) != 1) {
            ToastUtil.show(this, R.string.network_connect_failed);
            return;
        }
        if (!Token.getInstance().isHasLogin()) {
            return;
        }

        showProgressDialog(R.string.loading);
        String url = AppConfig.getHostUrl("WomanWeight", "baby_getCurveData");
        Map<String, String> map = new HashMap<String, String>();
        map.put("from_ai", isFormAI ? "1" : "0");
        if (!isFormAI) {
            map.put("slither_type", moveLeft ? "1" : "2");
        }
        if (!isFirstLoad)
            map.put("ctime", ctime);
        else {
            if (isFormAI) {
                if (isFirstLoad) {
                    map.put("date", datePosition);
                }
            }
        }
        NormalPostRequestArray arrayRequest = new NormalPostRequestArray(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.i("weight onResponse", result + "");
                // "{}" yields a null list without parsing and "[]" yields an empty one; both take
                // the reset branch below, so list is read only when the body is non-empty.
                List<HealthChartDataMod2> list = result.equals("{}") ? null : new Gson().<List<HealthChartDataMod2>>fromJson(
                        result, new TypeToken<ArrayList<HealthChartDataMod2>>() {
                        }.getType());
                dismissProgressDialog();
                if (result.equals("[]") || result.equals("") || result.equals("{}")) {
                    // An empty page only resets the labels and leaves lists and isFirstLoad
                    // unchanged.
                    reSetView();

                    // A non-empty delete_id means a record was removed. On a first load the old
                    // points must be dropped from the chart, or they would still be drawn.
                    if (isFirstLoad && !TextUtils.isEmpty(delete_id)) {//表示删除了建档的数据，需要剔除数据
                        dateView.clearData();
                    }


                } else {
                    if (isFirstLoad) {//只加载数据作为默认显示的点
                        // lists is refilled and reversed while list keeps the server order, so the
                        // cached copy saved below is stored in server order.
                        lists.clear();
                        lists.addAll(list);
                        Collections.reverse(lists);

                        if (isFormAI) {
                            dateView.bindHandlerPosition(mHandler, lists, datePosition);
                        } else {
                            dateView.bindHandler(mHandler, lists, isFirstLoad, true);
                        }

                        SharedPreferencesUtil.put(LOCAL_weight, LOCAL_weight_KEY, list);

                        // Clearing both flags means later pages send ctime and slither_type, and
                        // always bind through bindHandler.
                        isFirstLoad = false;
                        isFormAI = false;
                    } else {
                        // A later page is reversed to match lists and put before or after it; for
                        // example, 10 points plus a left page of 5 puts the new points at indices
                        // 0 to 4 and moves the old ones to 5 to 14. The chart receives only the
                        // new page.
                        Collections.reverse(list);
                        if (moveLeft) {
                            lists.addAll(0, list);
                        } else {
                            lists.addAll(list);
                        }
                        dateView.bindHandler(mHandler, list, isFirstLoad, moveLeft);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // On failure lists and isFirstLoad are untouched, so the next request is built
                // exactly as this one was.
                dismissProgressDialog();
                ToastUtil.show(BabyWeightActivity.this, R.string.network_request_failed);
            }
        }, map);
        requestQueue.add(arrayRequest);
    }


    /**
     * Puts the screen back into the "no data" state: current time, "--" weight, no selected record
     * and no warning icon.
     */
    private void reSetView() {
        tv_time.setText(TimeHelper.getStandardTimeWithDate2(System.currentTimeMillis() / 1000));
        tv_weight.setText("--");//未称重
        currentTid = "0";
        if (UserInfoData.afterPregnant()) {//产后不显示体重控制
            rl_postpartum.setVisibility(View.GONE);
        }
        if (tv_tishi != null) {
            tv_tishi.setText(R.string.no_data);
            tv_tishi.setTextColor(Color.parseColor("#2a2c2e"));//未称重
        }
        if (iv_warning != null)
            iv_warning.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing from a pending request and withdraws the landscape
        // permission granted in onCreate.
        dismissProgressDialog();
        AppActivityManager.getScreenManager().setCanLandSpace(false);
    }


    /**
     * Holds the activity only weakly so queued messages do not keep it alive; messages are dropped
     * once it is collected or finishing, and arg1 is forwarded as a point index.
     */
    public static class MyHandler extends Handler {

        private WeakReference<BabyWeightActivity> mReference;

        public MyHandler(BabyWeightActivity activity) {
            mReference = new WeakReference<BabyWeightActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BabyWeightActivity activity = mReference.get();
            if (activity != null) {
                if (activity.isFinishing()) {
                    return;
                }
                activity.handleWeightMessage(msg.arg1);
            }
        }
    }

    DecimalFormat df = new DecimalFormat("##0.0");

    private float pregnancy_high = 30.0f;
    private float pregnancy_low = 10.0f;

    /**
     * Indices past the end of lists are ignored. A point with a positive value shows its time,
     * unit-converted weight and tip, with a dark tip and no icon when status is "1", and an orange
     * tip with a warning icon otherwise. A zero value shows "0", the tishi1 text and an empty
     * time, and clears currentTid.
     */
    public void handleWeightMessage(int index) {
        if (index > lists.size() - 1) {
            return;
        }
        nowModle = lists.get(index);
        currentTid = nowModle.getTid();
        float cWeight;
        cWeight = nowModle.getVal() == 0 ? 0 : nowModle.getVal();
        if (cWeight > 0) {//有称重数据
            // A ctime that cannot be parsed leaves the previous time text in place, while the
            // weight and tip are still updated.
            try {
                String time = TimeHelper.getStandardTimeWithDate(Long.parseLong(nowModle.getCtime()));
                tv_time.setText(time);
            } catch (Exception e) {
                e.printStackTrace();
            }

            tv_weight.setText(UnitUtil.getStr(String.valueOf(nowModle.getVal())));//在这里对重量进行单位处理
            tv_tishi.setText(nowModle.getTip());
            if ("1".equals(nowModle.getStatus())) {//正常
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
}

/*
 * Shows a chart of fetal-movement records fetched from the server, plus details for the record the
 * chart selects. Each onResume with a network sets isFirstLoad and calls startLoadData. That
 * method posts a form to the NewFetalmove getDataByDate endpoint and parses the JSON array into
 * HealthChartDataMod2 items. A first load replaces lists and binds it all to the chart; later
 * calls add a page at the front or the back. The chart reports a selection through MyHandler with
 * the list index in arg1, and handleFetalMessage fills the labels and currentTid from that item.
 */
package com.calladex.nice.healthData.nice;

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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.device.view.FetalMoveResultActivity;
import com.calladex.nice.device.view.InputFetalInfoActivity;
import com.calladex.nice.healthData.model.HealthChartDataMod;
import com.calladex.nice.healthData.model.HealthChartDataMod2;
import com.calladex.nice.healthData.view.FetalDetailsActivity;
import com.calladex.nice.healthData.view.HealthChartActivity;
import com.calladex.nice.healthData.view.MetaAddFetal;
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.healthDataChart.DashedLineView;
import com.calladex.nice.view.healthDataChart.FetalMovementChart;
import com.calladex.nice.view.pop.AddPopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FetalMovementActivity extends HealthChartActivity {
    /**
     * Set on every resume and cleared after the first non-empty response is bound. It decides
     * whether the request carries a date and whether results replace or extend lists.
     */
    private boolean isFirstLoad = true;
    private FetalMovementChart chart;
    private MyHandler handler;
    private TextView mTx;
    /**
     * Every record loaded so far, in reversed server order. Message arg1 values index into this
     * list.
     */
    private List<HealthChartDataMod2> lists;
    private TextView title;
    private DashedLineView dash_view;
    private TextView tv_tishi;
    private TextView tv_time;
    private ImageView iv_warning;
    private ImageView iv_back;
    private ImageView iv_list;
    private ProgressDialog dialog;
    private HealthChartDataMod nowModle;
    /**
     * Tid of the selected record. "0" means no measured record, which makes iv_more show a dialog
     * instead of opening the result screen.
     */
    private String currentTid = "0";

    /**
     * When true, the next load asks for AI data at datePosition and binds the chart at that
     * position. It is cleared after that load is bound.
     */
    private boolean isFormAI = false;
    private String datePosition;
    private boolean isBeforeToday;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivityManager.getScreenManager().setCanLandSpace(true);
        setContentView(R.layout.activity_nice_fetalmovement);
        initView();
        initData();
    }

    public void initView(){
        dash_view = (DashedLineView) findViewById(R.id.dash_view);
        dash_view.setLineColor(getResources().getColor(R.color.nice_fetal_line_color));
        chart = (FetalMovementChart) findViewById(R.id.txdateview);
        mTx = (TextView) findViewById(R.id.tv_temperature);
        title = (TextView) findViewById(R.id.tv_title);
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_list = (ImageView) findViewById(R.id.iv_list);
        iv_warning = (ImageView) findViewById(R.id.iv_warning);
        iv_back.setOnClickListener(this);

        // The list/share container is shown only outside landscape, and kept INVISIBLE there so
        // the layout does not shift.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            ((View) iv_list.getParent()).setVisibility(View.VISIBLE);
        }else{
            ((View) iv_list.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    public void initData(){
        handler = new MyHandler(this);
        lists = new ArrayList<>();
        title.setText("10次胎动时长");
        title.setTextSize(17);
        tv_time.setText(TimeHelper.getStandardTimeWithDate2(System.currentTimeMillis()/1000));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen restarts with a full first load, so coming back from the
        // list, entry or result screens rebuilds the chart from scratch.
        if (NetManager.getNetInfo(this) == 1) {//有网络
            isFirstLoad = true;
            if(isFormAI){//说明是从AI数据跳转而来
                startLoadData(datePosition,true);
            }else {
                startLoadData(TimeHelper.getCurrentTime("yyyy-MM-dd"), true);
            }
        } else {
            ToastUtil.show(this, "请先连接网络!");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_landspace://手动横屏按钮
                if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                    // Landscape is allowed through the screen manager before it is requested.
                    AppActivityManager.getScreenManager().setCanLandSpace(true);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.right:
                if(nowModle != null && nowModle.getCtime() != null){
                    Intent intent = new Intent(getApplicationContext(), FetalDetailsActivity.class);
                    intent.putExtra("ctime", nowModle.getCtime());
                    startActivity(intent);
                }
                break;
            case R.id.iv_list:
                // The popup offers the record list and manual entry. The list is opened with
                // healthDataType 104 under request 101, so a deletion there comes back through
                // onActivityResult.
                AddPopupWindow window = new AddPopupWindow(this, v, 4, new AddPopupWindow.AddPopupListener() {
                    @Override
                    public void toDateList() {
                        Intent intent = new Intent(getApplicationContext(), HealthDataListCommonActivity.class);
                        intent.putExtra("healthDataType",104);
                        startActivityForResult(intent, 101);
                    }
                    @Override
                    public void addDate() {
                        startActivity(InputFetalInfoActivity.getStartIntent(FetalMovementActivity.this, 104));
                    }
                });
                window.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                window.update();
                break;
            case R.id.modify_record:
                Intent intent2 = new Intent(this, MetaAddFetal.class);
                startActivityForResult(intent2,211);
                break;
            case R.id.iv_more:
                if(currentTid.equals("0")){
                    new AlertDialog.Builder(this).setTitle("提示")
                            .setMessage("今天没有测量胎动")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            }).show();
                }else{
                    // Opened under request 101, so a deletion on the result screen returns as
                    // detele_id.
                    Intent intent1 = FetalMoveResultActivity.getStartIntent(this, currentTid);
                    startActivityForResult(intent1,101);
                }
                break;
        }

    }

    @Override
    public void startLoadData(String time,boolean type) {
        if (NetManager.getNetInfo(this) != 1) {
            ToastUtil.show(this, "请先连接网络！");
            return;
        }
        if (!Token.getInstance().isHasLogin()) {
            return;
        }
        // One ProgressDialog is reused across loads; both the response and the error listener
        // dismiss it.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage("加载中...");
        dialog.show();
        String url = AppConfig.getHostUrl("NewFetalmove","getDataByDate");
        Map<String,String> map = new HashMap<>();
        map.put("from_ai", isFormAI ? "1" : "0");
        if (!isFormAI){
            map.put("slither_type", type ? "1" : "2");
        }

        // A date is sent only on later pages, or on a first AI load where datePosition is used. A
        // first normal load sends none, so the time argument is ignored then.
        if (!isFirstLoad){
            map.put("date", time);
        }else if (isFormAI && isFirstLoad){
            map.put("date", datePosition);
        }
        NormalPostRequestArray stringRequest = new NormalPostRequestArray(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("aaaddd",response);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // These three bodies all mean no data. lists is left untouched, so an empty page
                // while paging keeps the chart as it is. The view is cleared only on a first load
                // once delete_id has come back from a result screen.
                if (response.equals("[]") || response.equals("") || response.equals("{}")) {//为空，注意没有data，也说明是没有数据
                    if (isFirstLoad && !TextUtils.isEmpty(delete_id)){
                        reSetView();
                        chart.clearData();
                    }
                    return;
                }
                Gson gson = new Gson();
                // The body must be a JSON array of HealthChartDataMod2; any other body besides the
                // three handled above makes Gson throw.
                List<HealthChartDataMod2> list = gson.fromJson(response, new TypeToken<ArrayList<HealthChartDataMod2>>() {}.getType());
                // First load: lists becomes the reversed response and the chart gets the whole
                // list. Both flags are then cleared, so later calls page.
                if (isFirstLoad) {
                    lists.clear();
                    lists.addAll(list);
                    Collections.reverse(lists);

                    if (isFormAI){
                        chart.bindHandlerPosition(handler, lists,datePosition);
                    }else {
                        chart.bindHandler(handler, lists, isFirstLoad, true);
                    }
                    isFirstLoad = false;
                    isFormAI = false;
                }else  {
                    // A page is reversed the same way before it joins lists, keeping lists in the
                    // same order as the chart. The chart receives only the new page and the same
                    // direction flag.
                    Collections.reverse(list);
                    if (type) {
                        lists.addAll(0, list);
                    } else {
                        lists.addAll(list);
                    }
                    chart.bindHandler(handler,list, false, type);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUtil.show(FetalMovementActivity.this, "网络加载失败");
            }
        }, map);

        requestQueue.add(stringRequest);
    }
    private void reSetView() {
        // Returns the labels to their empty state and clears the selected tid. It runs when a
        // first load comes back empty after a deletion.
        tv_time.setText(TimeHelper.getStandardTimeWithDate2(System.currentTimeMillis() / 1000));
        mTx.setText("--");
        currentTid = "0";
        if (tv_tishi != null) {//要判空
            tv_tishi.setText("无数据");
            tv_tishi.setTextColor(Color.parseColor("#2a2c2e"));
        }
        if (iv_warning != null) {
            iv_warning.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Only request 101 is handled. Its deleted id is stored in the inherited delete_id,
            // which the next empty first-load response uses to clear the view.
            if (RESULT_OK == resultCode){
                switch (requestCode) {
                    case 101:
                        if(data != null) {
                            Bundle bundle = data.getExtras();
                            if (bundle.containsKey("detele_id")) {
                                delete_id = data.getStringExtra("detele_id");
                            }
                        }
                        break;
                }
            }
    }
    /**
     * The weak reference keeps pending chart messages from holding a finished activity. arg1
     * carries the index of the selected item in lists.
     */
    public static class MyHandler extends Handler {
        private WeakReference<FetalMovementActivity> mReference;

        public MyHandler(FetalMovementActivity activity) {
            mReference = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FetalMovementActivity activity = mReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.handleFetalMessage(msg.arg1);

        }
    }

    public void handleFetalMessage(int pos){
        // An index past the end is ignored. With an empty list, size()-1 is -1, so every
        // non-negative index is ignored.
        if(pos> lists.size()-1){
            return;
        }else{
            HealthChartDataMod2 mode = lists.get(pos);
            // during must be an integer string, and a positive value counts as a measurement.
            // normal "0" shows >120 instead of the value. Only normal "1" reads as normal;
            // anything else reads abnormal with the warning icon. Example: during "45" with normal
            // "1" shows 45 and the normal text; during "130" with normal "0" shows >120, flagged
            // abnormal.
            if(Integer.parseInt(mode.getDuring()) > 0){
                mTx.setAlpha(1);
                if(mode.getNormal().equals("0")){
                    mTx.setText(">"+120);
                }else{
                    mTx.setText(mode.getDuring());
                }
                tv_time.setText(TimeHelper.getStandardTimeWithDate(Long.parseLong(mode.getCtime())));
                if(mode.getNormal().equals("1")){
                    tv_tishi.setText("正常");
                    tv_tishi.setTextColor(Color.parseColor("#2a2c2e"));
                    iv_warning.setVisibility(View.GONE);
                }else{
                    tv_tishi.setText("异常");
                    tv_tishi.setTextColor(Color.parseColor("#f1a64d"));
                    iv_warning.setVisibility(View.VISIBLE);
                }
                currentTid = mode.getTid();
            }else{
                // A zero or negative duration dims the value to 0.26 alpha and leaves time and
                // status text as they were. currentTid goes back to "0", so iv_more reports no
                // measurement.
                mTx.setAlpha((float) 0.26);
                mTx.setText(mode.getDuring());
                currentTid = "0";
            }
        }
    }
}

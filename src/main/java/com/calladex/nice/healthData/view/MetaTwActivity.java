/*
 * Shows one day's basal temperature record picked from a date strip, with its reading, four
 * condition tags and the time it was taken. loadData asks the temperatures API for a page at the
 * `date` cursor. getLoadData prepends the returned records to `lists` and moves the cursor to the
 * date of the first record. A MSG_RESULT message carries an index into `lists`, and the handler
 * makes that record `nowModle` and fills the views from it. Returning from any launched screen
 * clears everything, resets the cursor to "0" and loads again.
 */
package com.calladex.nice.healthData.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.baseclass.MetaAdapterObject;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.metamodel.MetaObject;
import com.calladex.nice.metamodel.TWmodle;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.view.TWDayView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**基础体温页面
 */
@Deprecated
public class MetaTwActivity extends MetaAbstractActivity {

    private TextView right;

    private TextView mtitle;

    private TWDayView mdateView;

    /**
     * Date cursor sent by loadData and refresh. It is "0" on the first load and after every return
     * from a launched screen; getLoadData replaces it with the first record's date.
     */
    private String date = "0";
    /**
     * Records gathered across loads, with each new batch put in front. The handler reads
     * `msg.arg1` as a position in this list, so that value must be a valid index here.
     */
    private List<MetaAdapterObject> lists;

    private TextView mtw;
    private TextView testDay;
    private TextView testWeek;
    private TextView testResult;
    private TextView testTimes;
    private TWmodle tWmodle;

    /**
     * Worked out by the handler for the selected day and passed on to the edit screen by both
     * launch paths.
     */
    private boolean isBeforeToday;

    private Button aoye;
    private Button yali;
    private Button drink;
    private Button fear;
    /**
     * Always shows two decimals, so a reading of 36.5 shows as "36.50".
     */
    private DecimalFormat format = new DecimalFormat("##.00");

    public final static int MSG_RESULT = 11;

    private TextView mrecord;
    /**
     * The record most recently chosen through MSG_RESULT; it stays null until the first such
     * message.
     */
    private TWmodle nowModle;
    private View yyIcon;
    private TextView yyTv;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this,"HealthData");
    }

    @Override
    public int getLayoutId() {
        return R.layout.metamestage;
    }


    @Override
    public void initView() {
        mdateView = (TWDayView) findViewById(R.id.tWDateView1);
        mtw = (TextView) findViewById(R.id.state_wd);
        testDay = (TextView) findViewById(R.id.test_day);
        testWeek = (TextView) findViewById(R.id.test_week);
        testResult = (TextView) findViewById(R.id.test_result);
        testTimes = (TextView) findViewById(R.id.test_times);
        right = (TextView) findViewById(R.id.right);
        mtitle = (TextView) findViewById(R.id.title);
        aoye = (Button)findViewById(R.id.aoye);
        fear = (Button)findViewById(R.id.fear);
        drink = (Button)findViewById(R.id.drink);
        yali = (Button)findViewById(R.id.yali);
        mrecord = (TextView)findViewById(R.id.modify_record);
        yyIcon = findViewById(R.id.yyvbg);
        yyTv = (TextView)findViewById(R.id.textView4);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        right.setText("详情");
        mtitle.setText("基础体温");
        mhanlder = new MyHanlder(new SoftReference<MetaTwActivity>(this));
        lists = new ArrayList<MetaAdapterObject>();
        // Only a stage of exactly "2" hides the icon and its label; any other value, null
        // included, leaves them visible.
        if("2".equals(UserInfoData.getUserStage())) {
            yyIcon.setVisibility(View.GONE);
            yyTv.setVisibility(View.GONE);
        }
        startLoadData();
    }

    @Override
    public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
        return null;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }


    public void clearList(){
        if(lists!=null){
            lists.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.modify_record:
                // nowModle is set only when the handler handles MSG_RESULT, so this case assumes a
                // day has already been selected.
                date = nowModle.getDate();
                // This path passes only the date, while getRefresh passes the whole model.
                // onActivityResult reloads no matter which request code comes back.
                Intent intent2 = new Intent(getApplicationContext(), MetaModifyMeDates.class);
                intent2.putExtra("title", mrecord.getText());
                intent2.putExtra("date", date);
                intent2.putExtra("isBeforeToday",isBeforeToday);
                startActivityForResult(intent2, 1123);
                break;
            case R.id.right:
                // The detail screen is keyed by the selected record's ctime, so the tap does
                // nothing until a day has been chosen.
                if (nowModle == null) {
                    break;
                }
                Intent intent = new Intent(getApplicationContext(),TwDetailActivity.class);
                intent.putExtra("ctime", nowModle.getCtime());
                startActivity(intent);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.today:
                mdateView.initToday();
                break;
            default:
                break;
        }
    }

    @Override
    public MetaObject refresh() throws ClientProtocolException, JSONException, IOException, Exception {

        return MetaComperApplication.apiTemperatures().getDetailBBTSEDIT(date);
    }

    @Override
    public void getRefresh(MetaObject result) {
        super.getRefresh(result);
        // Only action and field are copied from the fetched edit data into `nowModle`; its other
        // values stay, and that merged model goes to the edit screen.
        TWmodle tWmodle = (TWmodle)result;
        nowModle.setAction(tWmodle.getAction());
        nowModle.setField(tWmodle.getField());
        Log.d("yzh",new Gson().toJson(nowModle)+"传入数据");
        Intent intent2 = new Intent(getApplicationContext(), MetaModifyMeDates.class);
        intent2.putExtra("title", mrecord.getText());
        intent2.putExtra("twmodle",nowModle);
        intent2.putExtra("isBeforeToday", isBeforeToday);
        startActivityForResult(intent2, 1123);
    }

    @Override
    public MetaObject loadData() throws ClientProtocolException, JSONException, IOException, Exception {

        return MetaComperApplication.apiTemperatures().getCurrentBBTPAGE(date);
    }

    @Override
    public void getLoadData(MetaObject result) {
        super.getLoadData(result);
        tWmodle = (TWmodle)result;
        if (tWmodle != null) {
            if(tWmodle.getListdate()!=null && tWmodle.getListdate().size() > 0) {
                // The reverse happens in place before prepending. For example, with `lists` = [X,
                // Y] and a result of [A, B, C], `lists` becomes [C, B, A, X, Y].
                Collections.reverse(tWmodle.getListdate());
                lists.addAll(0, tWmodle.getListdate());
                // After the reverse, index 0 is the last record the server sent, so C's date
                // becomes the next cursor.
                date = ((TWmodle)tWmodle.getListdate().get(0)).getDate();

            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are ignored. The list, the date view and the cursor are all
        // cleared together, so indices from before the return are not mixed with freshly loaded
        // records.
        lists.clear();
        mdateView.clearList();
        date = "0";
        startLoadData();
    }

    public MyHanlder mhanlder;

    @SuppressWarnings("deprecation")
    public class MyHanlder extends Handler {
        SoftReference<MetaTwActivity> reference;

        public MyHanlder(SoftReference<MetaTwActivity> reference) {
            this.reference = reference;
        }

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_RESULT:
                    // `arg1` selects the record; isBeforeToday is derived from that record's date
                    // string.
                    nowModle = (TWmodle)lists.get(msg.arg1);
                    isBeforeToday = TimeHelper.isBeforeToday(nowModle.getDate());
                    // A reading of zero or less counts as no reading and shows "00.00" at alpha
                    // 0.2. Past days always get the "修改记录" label, but today or later gets "添加记录"
                    // when there is no reading.
                    if (isBeforeToday){

                        if(nowModle.getTiwen()>0){
                            mtw.setText(format.format(nowModle.getTiwen()));
                            mtw.setAlpha(1.0f);
                        }else {
                            mtw.setText("00.00");
                            mtw.setAlpha(0.2f);
                        }
                        mrecord.setText("修改记录");
                    }else {
                        if(nowModle.getTiwen()>0){
                            mtw.setText(format.format(nowModle.getTiwen()));
                            mtw.setAlpha(1.0f);
                            mrecord.setText("修改记录");
                        }else {
                            mtw.setText("00.00");
                            mtw.setAlpha(0.2f);
                            mrecord.setText("添加记录");
                        }
                    }

                    // Each tag is set to full alpha when getUnusual contains its keyword and to
                    // 0.26 otherwise. The checks are independent substring tests, so several tags
                    // can be lit at once.
                    if(nowModle.getUnusual().contains("熬夜")){
                        aoye.setAlpha(1.0f);
                    }else {
                        aoye.setAlpha(0.26f);
                    }
                    if(nowModle.getUnusual().contains("饮酒")){
                        drink.setAlpha(1.0f);
                    }else {
                        drink.setAlpha(0.26f);
                    }
                    if(nowModle.getUnusual().contains("压力")){
                        yali.setAlpha(1.0f);
                    }else {
                        yali.setAlpha(0.26f);
                    }
                    if(nowModle.getUnusual().contains("发热")){
                        fear.setAlpha(1.0f);
                    }else {
                        fear.setAlpha(0.26f);
                    }

                    // ctime is in seconds, as the ×1000 for Date shows. Only the weekday lookup
                    // sits inside the try, so if it fails, testWeek keeps its previous text.
                    if(nowModle.getTiwen()>0){
                        testDay.setText(TimeHelper.getStandardTimeWithYeay2(Long.parseLong(nowModle.getCtime())));
                        try {
                            Date date = new Date(Long.parseLong(nowModle.getCtime())*1000);
                            testWeek.setText(TimeHelper.getWeekOfDate(date));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        testTimes.setText(TimeHelper.getStandardTimeWithHour(Long.parseLong(nowModle.getCtime())));
                        testResult.setText(nowModle.getTishi());
                    }else {
                        testDay.setText("-");
                        testTimes.setText("-");
                        testWeek.setText("-");
                        testResult.setText("-");
                    }

                    break;
                default:

                    break;
            }

        }
    }
}

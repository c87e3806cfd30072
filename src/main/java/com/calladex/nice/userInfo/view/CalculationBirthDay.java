/*
 * Single-step screen where the user picks the first day of the last period and then sends the
 * derived due date to the server. mDate starts as today in initData, is replaced by the due date
 * from UserInfoCustomView when Finish is tapped, and is then sent as expected_date to the
 * "WomanMama"/"modify" URL. The due date is only sent when isCanUse finds it is not before this
 * screen's creation time. On success the date is returned to the caller as the "expectData" result
 * and the screen closes.
 */
package com.calladex.nice.userInfo.view;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.userInfo.UserInfoCustomView;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.ToastUtil;

import java.util.Calendar;

import org.json.JSONObject;

public class CalculationBirthDay extends BaseFragmentActivity {

    private TextView mTitle, mSaveTv, mpre_cal_title, mTextTitle;
    private TextView mTextDay;
    private String mDate;
    private int mYear, mMonth, mDay;
    /**
     * Captured once when the activity is created; it supplies today's defaults and is the
     * reference point for isCanUse.
     */
    private Calendar calendar = Calendar.getInstance();
    private UserInfoCustomView customView;
    private DatePickerDialog datePickerDialog;
    private ProgressDialog dialog;

    private String[] StDays;
    /** 设置最后一次月经第一次页面 */
    private static final int LAST_PERIOD_DATA_STEP = 1;
    /** 当前第几步 */
    private int curStep = LAST_PERIOD_DATA_STEP;
    /** 通过年月日 获取日历对象 */
    private Calendar modDay = Calendar.getInstance();

    /**
     * Created lazily on the first request and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculationbirthday);
        initView();
        initData();
    }

    public void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTextTitle = (TextView) findViewById(R.id.text_title);
        mTextDay = (TextView) findViewById(R.id.text_days);
        mSaveTv = (TextView) findViewById(R.id.addtw_save);
        mSaveTv.setVisibility(View.VISIBLE);
        mSaveTv.setText(R.string.app_finish);
        mSaveTv.setTextColor(Color.parseColor("#42c2db"));
        mSaveTv.setOnClickListener(this);
    }

    public void initData() {
        mTitle.setText(R.string.calculated_due_date);
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to give a human month number.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (customView == null) {
            customView = new UserInfoCustomView(this);
        }
        // Zero-pads month and day into yyyy-MM-dd. For example, month 3 and day 7 become "-03-07".
        mDate = mYear + "-" + (mMonth < 10 ? "0" : "") + mMonth + "-" + (mDay < 10 ? "0" : "") + mDay;
        mTextDay.setText(DateUtils.getDate(mDate));
        updateView();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.addtw_save) {
            if (curStep == LAST_PERIOD_DATA_STEP) {
                // mDate is replaced before modDay is set from it, so isCanUse checks the new due
                // date and not today's default.
                mDate = customView.calculateDueDate(mTextDay);
                modDay.setTimeInMillis(DateUtils.getStringToDate(mDate));
                updateView();
                sendResult();
            }
        } else if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.modify_day) {
            if (curStep == LAST_PERIOD_DATA_STEP) {
                customView.setLastPeriod(mTextDay, true);
            }
        }
    }

    public void sendResult() {
        // The request is only sent when the due date passes the check; otherwise isCanUse shows a
        // toast and nothing is sent.
        if (isCanUse()) {
            requestModifyBabyBirthday();
        }
    }

    /** 修改宝宝出生日期 */
    private void requestModifyBabyBirthday() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage(getString(R.string.loading));
        dialog.show();

        String hostUrl = AppConfig.getHostUrl("WomanMama", "modify");
        // The date is appended in the yyyy-MM-dd form that mDate holds.
        hostUrl += "&expected_date=" + mDate;
        Log.d("yzh", "url=" + hostUrl);
        JsonObjectRequest jsObjectRequest = new JsonObjectRequest(hostUrl, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The response body is not read; any successful reply counts as saved and returns
                // mDate to the caller.
                dialog.hide();
                Intent intent = new Intent();
                intent.putExtra("expectData", mDate);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the dialog is hidden, so the screen stays open with no message.
                dialog.hide();
            }
        });

        // 加入请求队列，发起请求
        requestQueue.add(jsObjectRequest);
    }

    /**
     * 设置月经日期时，判断是否出生日期大于当前
     */
    public boolean isCanUse() {
        // The millisecond difference is divided by 86,400,000 and truncated toward zero. A due
        // date 36 hours before creation gives -1 and is rejected, while one 12 hours before gives
        // 0 and passes.
        Long l = modDay.getTimeInMillis() - calendar.getTimeInMillis();
        Long day = l / (1000 * 60 * 60 * 24);
        int days = new Long(day).intValue();
        if (days < 0) {
            ToastUtil.show(this, R.string.due_date_less);
            return false;
        }
        return true;
    }

    /**
     * 根据当前步骤 刷新界面
     */
    private void updateView() {
        // Only LAST_PERIOD_DATA_STEP is handled; any other step value leaves the title unchanged.
        switch (curStep) {
        case LAST_PERIOD_DATA_STEP:
            mTextTitle.setText(R.string.last_menstrual_start_time);
            break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here removes the dialog window along with the activity, and stopping the
        // queue halts its dispatch threads.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}

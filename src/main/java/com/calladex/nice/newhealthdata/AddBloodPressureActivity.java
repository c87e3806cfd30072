/*
 * Screen for entering one blood-pressure reading: two pressure values, a heart rate and a time
 * picked through SelectDateView2. On save it checks that all four are filled and in range, then
 * posts them with a ctime in seconds through NewHealthDataApi. When the reply has status "1" it
 * opens BloodPressureDetailsActivity with the server reply plus the typed values. When that screen
 * returns with result code 0, this screen finishes too.
 */
package com.calladex.nice.newhealthdata;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.newhealthdata.model.BloodPressureMod;
import com.calladex.nice.newhealthdata.model.NewHealthDataApi;
import com.calladex.nice.newhealthdata.view.SelectDateView2;
import com.calladex.nice.utils.StringUtils;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBloodPressureActivity extends BaseFragmentActivity {
    private View rootView;
    private EditText mEt_low_pressure, mEt_high_pressure, mEt_heart_rate, mEt_time;
    private ImageView img_back;
    private TextView title, tv_save;
    /**
     * Written by the date picker callback; the save path reads the text field instead.
     */
    private String date;  //日期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_blood_pressure);
        initView();
    }

    private void initView() {
        rootView = findViewById(R.id.rootContainer);
        mEt_low_pressure = (EditText) findViewById(R.id.et_low_pressure);
        mEt_high_pressure = (EditText) findViewById(R.id.et_high_pressure);
        mEt_heart_rate = (EditText) findViewById(R.id.et_heart_rate);
        mEt_time = (EditText) findViewById(R.id.et_time);
        img_back = (ImageView) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        tv_save = (TextView) findViewById(R.id.addtw_save);
        title.setText("血压");
        tv_save.setText("完成");
        tv_save.setVisibility(View.VISIBLE);

        // The activity itself is passed as the listener, so all three clicks arrive in onClick
        // below.
        tv_save.setOnClickListener(this);
        mEt_time.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.addtw_save:
                saveBloodPressure();
                break;
            case R.id.et_time: //时间点击
                showSelectDate();
                break;
        }
    }

    /**
     * 时间选择
     */
    private void showSelectDate() {
        // The picker is attached to rootView, and a choice writes y-m-d joined by dashes into both
        // date and the time field.
        SelectDateView2 dateView = new SelectDateView2(this, rootView);
        dateView.setChoosedListener(new SelectDateView2.ChoosedListener() {

            @Override
            public void chooseDate(String y, String m, String d) {
                Log.i("chooseDate", y + "-" + m + "-" + d);
                date = y + "-" + m + "-" + d;
                mEt_time.setText(date);
            }
        });
    }

    /**
     * 保存输入的血压
     */
    private void saveBloodPressure() {
        // Zero also means "not entered": text that is not a number leaves the value at 0, and the
        // check below treats 0 like an empty field.
        double low_value=0, high_value=0;
        int heart_rate=0;
        String time;

        if (StringUtils.isNumber(mEt_low_pressure.getText().toString())) {
            low_value = Double.parseDouble(mEt_low_pressure.getText().toString());
        }
        if (StringUtils.isNumber(mEt_high_pressure.getText().toString())) {
            high_value = Double.parseDouble(mEt_high_pressure.getText().toString());
        }
        if (StringUtils.isInteger(mEt_heart_rate.getText().toString())) {
            heart_rate = Integer.parseInt(mEt_heart_rate.getText().toString());
        }
        // The date only has to be non-empty; the request carries the picked date and time as ctime.
        time = TextUtils.isEmpty(mEt_time.getText().toString()) ? "" : mEt_time.getText().toString();

        // Any value left at 0, including a typed 0, or an empty time gets the "fill in completely"
        // toast at the end rather than a range message.
        if (low_value !=0.0 &&high_value!=0.0&& heart_rate!=0 && !time.equals("")){
            // The range checks run in order and only the first failure is shown. With low 130 and
            // high 120, both values pass the 0-299 checks and then high_value < low_value stops
            // the save; low 80, high 120 and heart rate 70 reach the request.
            if (low_value < 0 || low_value > 299) {
                ToastUtil.show(this, "收缩压范围在0-299");
            }else if (high_value < 0 || high_value > 299) {
                ToastUtil.show(this, "舒张压范围在0-299");
            }else if (high_value < low_value ) {
                ToastUtil.show(this, "舒张压必须大于舒张压");
            }
            else if (heart_rate<0||heart_rate>299){
                ToastUtil.show(this, "心率输入范围0-299");
            }
            else {
                Map<String,String> addBlooPressureMap = new HashMap<>();
                // The pressures go as Double text, so 120 is sent as "120.0", while the int
                // heart_rate goes as "70".
                addBlooPressureMap.put("high_value", high_value + "");
                addBlooPressureMap.put("low_value", low_value + "");
                addBlooPressureMap.put("heart_rate", heart_rate + "");
                // Holds the save moment in milliseconds when the time text does not parse; either
                // way it is divided by 1000 below.
                long ctime = System.currentTimeMillis();
                try {
                    // The picker fills the field as date-hour-minute, for example "2024年05月01日-9-30".
                    ctime = new SimpleDateFormat("yyyy年MM月dd日-H-m").parse(time).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                addBlooPressureMap.put("ctime",ctime / 1000+"");
                // Copied into finals so the anonymous listener can read the checked values after
                // this method returns.
                final double highValue=high_value;
                final double lowValue=low_value;
                final int heartRate=heart_rate;
                NewHealthDataApi.getInstance().saveBloodPressure(new NetRequestUtil.ResultListener() {
                    @Override
                    public void onSuccess(String jsonString) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            // The server msg is shown whatever the status; a reply without msg or
                            // status throws JSONException, which is printed and skips the
                            // navigation.
                            ToastUtil.show(AddBloodPressureActivity.this, jsonObject.getString("msg"));
                            if (jsonObject.getString("status").equals("1")) {
                                Gson gson = new Gson();
                                BloodPressureMod bloodPressureMod = gson.fromJson(jsonString, BloodPressureMod.class);
                                // The parsed reply is overwritten with the locally entered values,
                                // so the details screen shows the same "120.0" form that was sent.
                                bloodPressureMod.setHigh_value(highValue+"");
                                bloodPressureMod.setLow_value(lowValue+"");
                                bloodPressureMod.setHeart_rate(heartRate+"");

                                Intent intent = new Intent(AddBloodPressureActivity.this, BloodPressureDetailsActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("SaveBloodPressureMod", bloodPressureMod);
                                intent.putExtras(bundle);
                                intent.putExtra("isFromAdd", true);
                                // Request code 0 matches the check in onActivityResult.
                                startActivityForResult(intent, 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String ex) {
                        ToastUtil.show(AddBloodPressureActivity.this, ex);
                    }
                }, addBlooPressureMap);
            }
        }else {
            ToastUtil.show(this, "请确保填写正确，完整");

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is Activity.RESULT_CANCELED, which an activity returns when it finishes
        // without setting a result, so leaving the details screen that way also closes this form.
        if (requestCode == 0 && resultCode == 0) {
            finish();
        }
    }

}

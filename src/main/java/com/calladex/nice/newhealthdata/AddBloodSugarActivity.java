/*
 * Screen for entering one blood-sugar reading: a value, a type chosen on a spinner, and a time
 * from SelectDateView2. Saving validates the value, then posts type, sugar_value and ctime in
 * seconds through NewHealthDataApi. When the reply has status "1" it opens
 * BloodSugarDetailsActivity with the reply and the entered value. A return from that screen with
 * result code 0 finishes this one.
 */
package com.calladex.nice.newhealthdata;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.newhealthdata.model.BloodSuagrMod;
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

public class AddBloodSugarActivity extends BaseFragmentActivity {
    private View rootView;
    private Spinner spinner;
    private ImageView img_back;
    private TextView title, tv_save;
    private EditText mEt_time, et_sugar;

    /**
     * Sent as the type parameter and counted from 1, so spinner position 0 gives 1; it is reset to
     * 1 when nothing is selected.
     */
    private int bloodPressureType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_sugar_add);
        initView();
    }

    private void initView() {
        rootView = findViewById(R.id.rootContainer);
        spinner = (Spinner) findViewById(R.id.spinner);
        img_back = (ImageView) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        tv_save = (TextView) findViewById(R.id.addtw_save);
        mEt_time = (EditText) findViewById(R.id.et_time);
        et_sugar = (EditText) findViewById(R.id.et_sugar);
        title.setText("血糖");
        tv_save.setText("完成");
        tv_save.setVisibility(View.VISIBLE);

        // img_back and mEt_time pass their clicks to onClick, with the activity itself as the
        // listener.
        img_back.setOnClickListener(this);
        mEt_time.setOnClickListener(this);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shifts the 0-based position to the 1-based type, so the third item sends type 3.
                bloodPressureType = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                bloodPressureType = 1;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is RESULT_CANCELED, the default when the details screen finishes without
        // setResult, so returning that way closes this form.
        if (requestCode == 0 && resultCode == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.addtw_save:
                saveBloodSugar();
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
        // The callback writes y-m-d joined by dashes into the time field, which saveBloodSugar
        // reads back.
        SelectDateView2 dateView = new SelectDateView2(this, rootView);
        dateView.setChoosedListener(new SelectDateView2.ChoosedListener() {

            @Override
            public void chooseDate(String y, String m, String d) {
                Log.i("chooseDate", y + "-" + m + "-" + d);
                mEt_time.setText(y + "-" + m + "-" + d);
            }
        });
    }

    /**
     * 保存输入的血糖
     */
    private void saveBloodSugar() {

        // The checks run in order and return at the first failure. An empty value is reported
        // before an empty time, and only non-empty text reaches isDouble.
        if (TextUtils.isEmpty(et_sugar.getText().toString())) {
            ToastUtil.show(this, "血糖值不能为空");
            return;
        } else if (TextUtils.isEmpty(mEt_time.getText().toString())) {
            ToastUtil.show(this, "时间不能为空");
            return;
        }
        if (!StringUtils.isDouble(et_sugar.getText().toString())) {
            ToastUtil.show(this, "血糖值必须是数字，并且包括小数点");
            return;
        }
        // Parsed from the trimmed text, while the map below sends the text untrimmed.
        double bloodSugar = Double.valueOf(et_sugar.getText().toString().trim());

        // Both bounds are inclusive, so 0 and 20 pass and 20.5 is refused.
        if (bloodSugar > 20 || bloodSugar < 0) {
            ToastUtil.show(this, "血糖值必须在0-20之间");
            return;
        }

        Map<String, String> addBlooSugarMap = new HashMap<>();

        // The request carries three keys: type, sugar_value and ctime.
        addBlooSugarMap.put("type", bloodPressureType + "");
        addBlooSugarMap.put("sugar_value", et_sugar.getText().toString());
        // ctime is the picked date and time in seconds (the picker fills the field as
        // "2024年05月01日-9-30"); the save moment is used only if the field cannot be read.
        long ctime = System.currentTimeMillis() / 1000;
        try {
            ctime = new SimpleDateFormat("yyyy年MM月dd日-H-m").parse(mEt_time.getText().toString().trim()).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        addBlooSugarMap.put("ctime", ctime + "");


        NewHealthDataApi.getInstance().saveBloodSuagr(new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    ToastUtil.show(AddBloodSugarActivity.this, jsonObject.getString("msg"));
                    // msg is shown before the status check; a reply missing msg or status throws
                    // JSONException, which is printed, and no screen opens.
                    if (jsonObject.getString("status").equals("1")) {

                        Gson gson = new Gson();
                        BloodSuagrMod saveBloodSuagrMod = gson.fromJson(jsonString, BloodSuagrMod.class);
                        // The entered value replaces the one in the reply and is read from the
                        // field when the reply arrives, not when save was pressed.
                        saveBloodSuagrMod.setSugar_value(et_sugar.getText().toString());

                        Intent intent = new Intent(AddBloodSugarActivity.this, BloodSugarDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SaveBloodSugarMod", saveBloodSuagrMod);
                        intent.putExtras(bundle);
                        intent.putExtra("isFromAdd", true);
                        // Request code 0 pairs with the check in onActivityResult above.
                        startActivityForResult(intent, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String ex) {
                ToastUtil.show(AddBloodSugarActivity.this, ex);
            }
        }, addBlooSugarMap);
    }
}

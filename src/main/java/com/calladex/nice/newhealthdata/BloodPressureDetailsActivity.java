/*
 * Shows one blood pressure record passed in the starting Intent under SaveBloodPressureMod: its
 * conclusion, heart rate, systolic and diastolic values. The Intent must carry extras holding that
 * key, since getExtras() and the record are used without a null check. When started with isFromAdd
 * true, both the back button and the back key set result code 0 before closing.
 */
package com.calladex.nice.newhealthdata;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.newhealthdata.model.BloodPressureMod;

/**
 * 血压详情
 */
public class BloodPressureDetailsActivity extends BaseFragmentActivity {
    private TextView tv_conclusion, tv_hreat_rate, tv_high, tv_low;
    private BloodPressureMod mod;
    /** 是否从添加页面逻辑跳转过来 */
    boolean isFromAdd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure_details);
        mod = (BloodPressureMod) this.getIntent().getExtras()
                .getSerializable("SaveBloodPressureMod");
        isFromAdd = getIntent().getBooleanExtra("isFromAdd", false);
        findViewById(R.id.img_back).setOnClickListener(this);
        tv_conclusion = (TextView) this.findViewById(R.id.tv_conclusion);
        tv_hreat_rate = (TextView) this.findViewById(R.id.tv_hreat_rate);
        tv_high = (TextView) this.findViewById(R.id.tv_high);
        tv_low = (TextView) this.findViewById(R.id.tv_low);
        tv_conclusion.setText(mod.getConclusion());
        tv_hreat_rate.setText("心率：" + mod.getHeart_rate());
        tv_high.setText("收缩压：" + mod.getHigh_value() + "");
        tv_low.setText("舒张压：" + mod.getLow_value());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                // Result code 0 equals Activity.RESULT_CANCELED. A launcher that checks only the
                // request code, as AddFetalMovementActivity does, still reacts to it.
                if (isFromAdd) {
                    this.setResult(0);
                }
                this.finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isFromAdd) {
            this.setResult(0);
        }
        this.finish();

    }
}

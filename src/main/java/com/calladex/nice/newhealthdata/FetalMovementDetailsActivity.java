/*
 * Shows one fetal movement record passed under SaveFetalMovementMod: its conclusion, movement
 * count, time range and the length of that range. The length comes from splitting the during
 * string on '-', converting both halves with TimeHelper and formatting their difference. When
 * opened from AddFetalMovementActivity with isFromAdd true, leaving sets result code 0, and that
 * screen then finishes as well.
 */
package com.calladex.nice.newhealthdata;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.newhealthdata.model.FetalMovementMod;
import com.calladex.nice.utils.TimeHelper;

/**
 * 胎动详情
 */
public class FetalMovementDetailsActivity extends BaseFragmentActivity {

    private TextView mTv_number, mTv_time, mTv_click_number;
    private RelativeLayout mFetal_movement_layout;
    private FetalMovementMod mod;
    private TextView tv_conclusion, tv_time_priod;
    private boolean isFromAdd = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetal_movement_details);
        mod = (FetalMovementMod) getIntent().getExtras().getSerializable(
                "SaveFetalMovementMod");
        isFromAdd=getIntent().getBooleanExtra("isFromAdd", false);
        initView();
    }

    private void initView() {
        mFetal_movement_layout = (RelativeLayout) findViewById(R.id.fetal_movement_layout);
        mTv_number = (TextView) findViewById(R.id.tv_number);
        mTv_time = (TextView) findViewById(R.id.tv_time);
        mTv_click_number = (TextView) findViewById(R.id.tv_click_number);
        tv_time_priod = (TextView) findViewById(R.id.tv_time_priod);
        tv_conclusion = (TextView) findViewById(R.id.tv_conclusion);
        tv_conclusion.setText(mod.getConclusion());
        mTv_number.setText("胎动" + mod.getTimes() + "次");
        mTv_time.setText(mod.getDuring());
        // The add screen builds during as start + "-" + end. A string with no '-' (so no index 1)
        // or any conversion failure is caught below and leaves the length text unset.
        String[] str = mod.getDuring().split("-");
        try {
            long time = TimeHelper.getTimeInt(str[1])
                    - TimeHelper.getTimeInt(str[0]);
            tv_time_priod.setText(TimeHelper.getStandardTimeWithSen(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Result 0 answers AddFetalMovementActivity's request 0, which then closes that screen
        // too.
        if(isFromAdd){
            this.setResult(0);
        }
        this.finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                if(isFromAdd){
                    this.setResult(0);
                }
                this.finish();
                break;
        }
    }
}

/*
 * Shows the conclusion and sugar value of one BloodSuagrMod passed under SaveBloodSugarMod. It
 * closes on the back button, first setting result code 0 when started with isFromAdd true.
 */
package com.calladex.nice.newhealthdata;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.newhealthdata.model.BloodSuagrMod;

/**
 * 血糖详情
 */
public class BloodSugarDetailsActivity extends BaseFragmentActivity {

    BloodSuagrMod mod;
    private TextView tv_conclusion, tv_sugar_value;
    /** 是否从添加页逻辑跳转过来 */
    boolean isFromAdd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_sugar_details);
        isFromAdd = getIntent().getBooleanExtra("isFromAdd", false);
        // The extras must be present and must hold the record, since neither is null-checked
        // before use.
        mod = (BloodSuagrMod) getIntent().getExtras().getSerializable(
                "SaveBloodSugarMod");
        findViewById(R.id.img_back).setOnClickListener(this);
        tv_conclusion = (TextView) this.findViewById(R.id.tv_conclusion);
        tv_sugar_value = (TextView) findViewById(R.id.tv_sugar_value);
        tv_conclusion.setText(mod.getConclusion());
        tv_sugar_value.setText(mod.getSugar_value());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                // Only the back button sets the result here. The back key keeps the default
                // result, which is RESULT_CANCELED (0) unless one was set.
                if (isFromAdd) {
                    this.setResult(0);
                }
                this.finish();
                break;
        }
    }
}

package com.calladex.nice.setting.view;

import android.os.Bundle;
import android.widget.TextView;

import com.calladex.nice.BaseTopActivity;
import com.calladex.nice.R;

/**
 * The data-migration notice in full, opened from the home page's notice dialog and its banner.
 * The top bar's back button closes it.
 */
public class MigrateActivity extends BaseTopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migrate);
        setTitleText(R.string.notice1);
        TextView tvContent = (TextView) findViewById(R.id.tv_migrate_content);
        tvContent.setText(R.string.migrate_desc);
    }
}

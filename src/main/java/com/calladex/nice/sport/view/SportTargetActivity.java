/*
 * Displays a target title and text passed in by the starting activity through the "title" and
 * "content" extras, with a back action that closes the page. initView must bind the views before
 * initDate sets their text.
 */
package com.calladex.nice.sport.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;

public class SportTargetActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView target_title;
    private TextView target_content;
    private String title;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sport_target);
        initView();
        initDate();
    }

    /**
     * getStringExtra returns null for a missing extra, and that null is what reaches setText.
     */
    private void initDate() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");

        target_title.setText(title);
        target_content.setText(content);
    }

    private void initView() {
        target_title = ((TextView)findViewById(R.id.target_title));
        target_content = ((TextView)findViewById(R.id.target_content));
    }

    /**
     * The base class handles the click first. Only a click from the id target_back also finishes
     * this activity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.target_back:
                finish();
                break;
        }
    }
}

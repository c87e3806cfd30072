package com.calladex.nice.haohaoAI.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.HashMap;

/**
 * The consult screen: the voice assistant (AIFragment) and, on its second tab, the customer
 * service chat. Opened with the tab to show: 0 the assistant (home card voice icon), 1 the service
 * (offered after the first device bind).
 */
public class CommunicationActivity extends BaseFragmentActivity {

    private static final int TAB_AI      = 0;
    private static final int TAB_SERVICE = 1;

    private static final String EXTRA_TAB = "tab";

    private ImageView ivBack;
    private TextView  tvTabAi;
    private TextView  tvTabService;

    public static Intent getStartIntent(Context context, int tab) {
        Intent intent = new Intent(context, CommunicationActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.communication_activity);
        ivBack = (ImageView) findViewById(R.id.iv_communication_back);
        tvTabAi = (TextView) findViewById(R.id.tv_tab_ai);
        tvTabService = (TextView) findViewById(R.id.tv_tab_service);
        ivBack.setOnClickListener(this);
        tvTabService.setOnClickListener(this);

        // The assistant stays under the chat screen, so returning from the chat lands on it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_communication_content, new AIFragment())
                    .commit();
        }
        tvTabAi.setSelected(true);
        if (savedInstanceState == null && getIntent().getIntExtra(EXTRA_TAB, TAB_AI) == TAB_SERVICE) {
            startCustomerService();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_communication_back) {
            finish();
        } else if (id == R.id.tv_tab_service) {
            startCustomerService();
        }
    }

    /**
     * Opens the service chat with the user's name as client info, as the side menu does.
     */
    private void startCustomerService() {
        HashMap<String, String> clientInfo = new HashMap<String, String>();
        clientInfo.put("name", UserInfoData.getUname());
        startActivity(new MQIntentBuilder(this).setClientInfo(clientInfo).build());
    }
}

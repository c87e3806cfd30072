/*
 * Loads the user's four privacy flags from the server into checkboxes and saves them back each
 * time one is tapped. initData creates the request queue and a single shared progress dialog,
 * attaches the click listeners and starts the load. The response is parsed into privateBean, and
 * setData copies its values into the int fields and the checkboxes. Each tap updates its own field
 * from its checkbox and posts all four fields together, so those fields are the state that load
 * and save share. A failed save discards privateBean and reloads, which returns the checkboxes to
 * the server's values.
 */
package com.calladex.nice.setting.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.setting.model.SettingPrivateBean;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 隐私设置
 *
 */
public class PrivacySettings extends BaseFragmentActivity{

    protected static final String  TAG= "PrivacySettings";
    private CheckBox mprivacy_add_friends;//隐身加好友
    private CheckBox mprivacy_send_letter;//允许权限看私信
    private CheckBox mprivacy_reply;//仅好友才能回复我的贴子
    private CheckBox mprivacy_space;//允许权限看他人动态&空间
    private TextView mtitle;
    private RequestQueue requestQueue;//请求队列
    /**
     * One dialog serves both the load and the save; the callbacks hide it so it can be shown
     * again, and onDestroy dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * Non-null only after a successful load; requestSetPrivacy uses it as the sign that the int
     * fields hold server values.
     */
    private SettingPrivateBean privateBean;
    /**
     * Last known server values, 0 until the settings load. Every save sends all four, so a click
     * before loading reloads the settings instead of saving.
     */
    private int privacy_add_friends;
    private int privacy_send_letter;
    private int privacy_reply;
    private int privacy_space;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacysettings);
        initView();
        // initView must run first, because initData attaches listeners to the checkboxes it looks
        // up.
        initData();

    }

    public void initView() {
        mprivacy_add_friends = (CheckBox) findViewById(R.id.privacy_add_friends);
        mprivacy_send_letter = (CheckBox) findViewById(R.id.privacy_send_letter);
        mprivacy_reply = (CheckBox) findViewById(R.id.privacy_reply);
        mprivacy_space = (CheckBox) findViewById(R.id.privacy_space);
        mtitle = (TextView) findViewById(R.id.title);
        mtitle.setText(R.string.privacy_settings);

    }

    public void initData() {
        if(requestQueue==null){
            requestQueue=Volley.newRequestQueue(this);
        }
        if(dialog==null){
            dialog=new ProgressDialog(this);
        }
        //隐身加好友状态改变
        mprivacy_add_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Click listeners rather than checked-change listeners are used, so setChecked in
                // setData does not trigger a save; isChecked already shows the toggled state when
                // this runs.
                if (mprivacy_add_friends.isChecked()) {//选中
                    privacy_add_friends=1;
                } else {
                    privacy_add_friends=0;
                }
                // If the settings have not loaded yet, this becomes a reload, which overwrites the
                // value just set with the server's value.
                requestSetPrivacy();
            }
        });
        //允许陌生人发私信状态改变
        mprivacy_send_letter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mprivacy_send_letter.isChecked()) {//选中
                    privacy_send_letter=1;
                } else {
                    privacy_send_letter=0;
                }
                requestSetPrivacy();
            }
        });
        //仅好友能回复贴子状态改变
        mprivacy_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mprivacy_reply.isChecked()) {//选中
                    privacy_reply=1;
                } else {
                    privacy_reply=0;
                }
                requestSetPrivacy();
            }
        });
        //允许陌生人看我的空间
        mprivacy_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mprivacy_space.isChecked()) {//选中
                    privacy_space=1;
                } else {
                    privacy_space=0;
                }
                requestSetPrivacy();
            }
        });

        requestPrivacySetting();
    }
    //隐私解析
    private void setData(){
        if(privateBean==null){
            return;
        }
        // Values are copied from the bean first and the checkboxes follow. Only 1 counts as on, so
        // any other number leaves the box unchecked.
        privacy_add_friends=privateBean.getPrivacy_add_friends();
        privacy_send_letter=privateBean.getPrivacy_send_letter();
        privacy_reply=privateBean.getPrivacy_reply();
        privacy_space=privateBean.getPrivacy_space();
        mprivacy_add_friends.setChecked(privacy_add_friends == 1 ? true : false);
        mprivacy_send_letter.setChecked(privacy_send_letter == 1 ? true : false);
        mprivacy_reply.setChecked(privacy_reply == 1 ? true : false);
        mprivacy_space.setChecked(privacy_space == 1 ? true : false);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;
        }
    }
    //1.请求读取设置
    private void requestPrivacySetting() {
        dialog.setMessage(getString(R.string.loading));
        dialog.show();
        String url = AppConfig.getHostUrl("WomanMember",
                "setting");
        Map<String, String> params = new HashMap<String, String>();
        NormalPostRequest request = new NormalPostRequest(url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is hidden rather than dismissed, so the next request can show
                        // the same one.
                        dialog.hide();
                        Gson gson = new Gson();
                        privateBean = gson.fromJson(response.toString(),
                                SettingPrivateBean.class);
                        setData();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a load failure privateBean keeps its previous value; if it was null, the next
                // tap tries the load again.
                dialog.hide();
            }
        }, params);
        requestQueue.add(request);
    }
    //2.设置隐私
    private void requestSetPrivacy(){
        if(privateBean==null){
            requestPrivacySetting();
            return;
        }
        dialog.setMessage(getString(R.string.loading));
        dialog.show();

        String url = AppConfig.getHostUrl("WomanMember",
                "privacy");
        Map<String, String> params = new HashMap<String, String>();
        // Each value is sent as a decimal string; for example, privacy_reply 1 is sent as "1".
        params.put("privacy_add_friends", "" + privacy_add_friends);
        params.put("privacy_send_letter", "" + privacy_send_letter);
        params.put("privacy_reply", "" + privacy_reply);
        params.put("privacy_space", "" + privacy_space);
        NormalPostRequest request = new NormalPostRequest(url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            dialog.hide();

                            // Only the server's msg is shown. The response's status is not read,
                            // so the checkboxes keep the user's choice whatever the reply says.
                            if (response.has("msg")) {
                                String msg = response.getString("msg");
                                ToastUtil.show(PrivacySettings.this, msg);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.hide();
                ToastUtil.show(PrivacySettings.this, R.string.network_request_failed);
                // Clearing privateBean before reloading turns any tap during the reload into
                // another reload rather than a save. The reload then resets the fields and boxes;
                // for example, a box just ticked from 0 to 1 goes back to 0 if the server still
                // holds 0.
                privateBean = null;
                requestPrivacySetting();
            }
        }, params);
        requestQueue.add(request);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog!=null){
            dialog.dismiss();
        }
        if(requestQueue!=null){
            requestQueue.stop();
        }
    }
}

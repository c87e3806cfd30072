/*
 * Fetches the current user's profile and broadcasts it over EventBus. requestUserInfo posts the
 * uid from Token to the getInfo endpoint through a Volley queue and saves the raw JSON with
 * UserInfoData. It then parses the JSON into a UserInfo subtype chosen by stage_flag and posts it
 * inside this instance's ModifyUserInfoEvent. A failed request posts nothing.
 */
package com.calladex.nice.userInfo.model;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.baseclass.AppConfig;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 请求个人信息的后台事务处理
 */


public class RequestUserInfoBackground {

    private Activity activity;

    private ProgressDialog dialog;

    /**
     * Static, so every instance shares one queue, built from the application context the first
     * time any instance is constructed.
     */
    private static RequestQueue requestQueue;

    /**
     * One event per instance; requestHomeUserInfo reposts it with whatever user info the last
     * response set.
     */
    ModifyUserInfoEvent event = null;

    public RequestUserInfoBackground(Activity activity) {
        this.activity = activity;
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
        }
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        event = new ModifyUserInfoEvent();
    }

    public void requestUserInfo() {
        String url = AppConfig.getHostUrl("WomanMama", "getInfo");
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", Token.getInstance().getUid());
        NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                UserInfoData.saveUserInfo(response.toString());
                // Parsed once as the base type only to read stage_flag, then parsed again into the
                // matching subtype. For example, "3" yields AfterPregnancyUserInfoBean, while "1",
                // null or any other value keeps the base UserInfo.
                UserInfo uinfo = gson.fromJson(response.toString(), UserInfo.class);
                String stage_flag = uinfo.getStage_flag();
                if ("0".equals(stage_flag)) {
                    uinfo = gson.fromJson(response.toString(), BeforePregnancyUserInfoBean.class);
                } else if ("2".equals(stage_flag)) {
                    uinfo = gson.fromJson(response.toString(), PregnancyUserInfoBean.class);
                } else if ("3".equals(stage_flag)) {
                    uinfo = gson.fromJson(response.toString(), AfterPregnancyUserInfoBean.class);
                }
                event.setUserInfo(uinfo);
                EventBus.getDefault().post(event);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, params);
        requestQueue.add(request);
    }


    public void requestHomeUserInfo() {
        EventBus.getDefault().post(event);
    }
}

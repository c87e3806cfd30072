/*
 * Posts bind and unbind forms for a device type and MAC string to endpoints built by
 * AppConfig.getHostUrl, showing a progress dialog until Volley calls back. Both request methods
 * create the queue and dialog fields on demand and share them; every callback dismisses the dialog
 * and nulls the field, so the next request builds a fresh one from its own Context. Only a bind
 * response produces a toast, and neither method returns a result to its caller.
 */
package com.calladex.nice.device_debug.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Single shared instance; the request queue is built from the application Context of the first
 * call and reused, and the progress dialog is built from the calling Context and released when
 * its request finishes.
 */
public class RequestBindCode {

    private RequestQueue requestQueue;
    private ProgressDialog dialog;
    private static RequestBindCode instance;

    private RequestBindCode(){

    }

    /**
     * Double-checked lazy creation: the class lock is taken only while no instance exists yet.
     */
    public static RequestBindCode getInstance() {
        if (instance == null) {
            synchronized (RequestBindCode.class) {
                if (instance == null) {
                    instance = new RequestBindCode();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定设备
     */
    public void requestBindDevice(final String type, String mac, Context context) {
        if(requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // A call made while another request is pending reuses the dialog already showing, and
        // whichever response arrives first dismisses it for both.
        if(dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.setMessage("加载中...");
        dialog.show();
        String url = AppConfig.getHostUrl("WomanBind", "bind_device");
        // 定义表单------------------
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("type", type);
        // A null mac is left out of the form instead of being sent.
        if(mac != null) {
            datas.put("mac", mac);
        }
        NormalPostRequest mVersionNormalRequest = new NormalPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        try {
                            // Status "0" shows an already-bound-to-another-phone toast for type
                            // "1" or "2" (none for other types) and skips the success toast; any
                            // other status, or a response whose status can't be read, falls
                            // through to the success toast.
                            if ("0".equals(response
                                    .getString("status"))) {
                                if ("1".equals(type)) {
                                    ToastUtil.show(context,"此助孕仪已被其它手机绑定");
                                } else if ("2".equals(type)) {
                                    ToastUtil.show(context,"此胎心仪已被其它手机绑定");
                                }
                                return;
                            }
                        } catch (Exception e) {

                        }
                        ToastUtil.show(context,"绑定成功");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors only close the dialog; the user sees no message.
                if(dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }, datas);
        requestQueue.add(mVersionNormalRequest);
    }

    /**
     * 解绑设备
     * @param type
     * @param mac
     * @param context
     */
    public void requestUnbindDevice(final String type, String mac, Context context) {
        if(requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        if(dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.setMessage("加载中...");
        dialog.show();
        String url = AppConfig.getHostUrl("WomanBind", "unbind_device");
        // 定义表单------------------
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("type", type);
        // Unlike binding, mac is put in the form even when null.
        datas.put("mac", mac);
        NormalPostRequest mVersionNormalRequest = new NormalPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Every reply, whatever it contains, only closes the dialog; nothing is
                        // shown to the user or reported to the caller.
                        if(dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        response.has("msg");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }, datas);
        requestQueue.add(mVersionNormalRequest);
    }
}

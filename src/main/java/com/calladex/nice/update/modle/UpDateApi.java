/*
 * Singleton that reports a device's firmware version: it builds the endpoint URL from the module
 * and action constants and posts the caller's parameters through the shared network helper, which
 * answers through the given listener.
 */
package com.calladex.nice.update.modle;

import android.util.Log;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.baseclass.AppConfig;

import java.util.Map;

public class UpDateApi {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static UpDateApi instance=new UpDateApi();
    public static UpDateApi getInstance(){
        return instance;
    }

    private final String MOD_UPDATE = "Bind";
    private final String ACT_SAVE_VERSION = "save_version";

    private UpDateApi() {
    }

    public void requestSaveVersion(Map<String, String> param, NetRequestUtil.ResultListener resultListener){
        String url=AppConfig.getHostUrl(MOD_UPDATE, ACT_SAVE_VERSION);
        NetRequestUtil.getInstance().postRequest (url, param, resultListener);
        Log.i("cakjsdbcaksjdc","" +url);
    }
}

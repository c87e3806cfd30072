/*
 * Singleton wrapper for two server calls under one module: each method builds a URL from that
 * module and its own action, logs it, then posts the caller's params through NetRequestUtil with
 * the given listener.
 */
package com.calladex.nice.calender.model;

import android.util.Log;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.baseclass.AppConfig;

import java.util.Map;

public class CalenderApi {
	/**
	 * Built eagerly at class load, so getInstance never returns null and needs no locking.
	 */
	private static CalenderApi instance = new CalenderApi();

	private CalenderApi() {

	}

	public static CalenderApi getInstance() {
		return instance;
	}

	private final String MOD_CALENDER_SAVE = "WomanCalendar";
    private final String ACT_CALENDER_SAVE = "save";
	private final String ACT_GET_PARAMS = "get_params";

	public void CalenderSave(Map<String,String> params , NetRequestUtil.ResultListener listener){
		String url = AppConfig.getHostUrl(MOD_CALENDER_SAVE, ACT_CALENDER_SAVE);
		Log.i("fsdgsrefnn",url);
		NetRequestUtil.getInstance().postRequest(url, params, listener);
	}

	public void CalenderGetParams(Map<String,String> params , NetRequestUtil.ResultListener listener){
		String url = AppConfig.getHostUrl(MOD_CALENDER_SAVE, ACT_GET_PARAMS);
		Log.i("fsdgsrDSDSefnn",url);
		NetRequestUtil.getInstance().postRequest(url, params, listener);
	}
}

/*
 * Single shared entry point for the health data requests. Each method turns a fixed module and
 * action pair into a URL through AppConfig.getHostUrl. It then posts the caller's parameter map to
 * that URL with NetRequestUtil, handing the outcome to the caller's listener. Nothing is stored
 * between calls. Save and record calls for one measurement share a module name and differ only in
 * action.
 */
package com.calladex.nice.newhealthdata.model;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.baseclass.AppConfig;

import java.util.Map;

public class NewHealthDataApi {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static NewHealthDataApi instance = new NewHealthDataApi();

	public static NewHealthDataApi getInstance() {
		return instance;
	}

	/**
	 * Each constant is used by exactly one method, so editing one moves only that request, even
	 * where two constants hold the same text.
	 */
	private final String MOD_SAVE_FETAL_MOVE = "FetalMove";
	private final String ACT_SAVE_FETAL_MOVE = "save";

	private final String MOD_SAVE_BLOOD_PRESSURE = "BloodPress";
	private final String ACT_SAVE_BLOOD_PRESSURE = "save";

	private final String MOD_REQUEST_BLOOD_PRESSURE = "BloodPress";
	private final String ACT_REQUEST_BLOOD_PRESSURE = "record";

	private final String MOD_SAVE_BLOOD_SUAGE = "BloodSugar";
	private final String ACT_SAVE_BLOOD_SUGAR = "save";

	private final String MOD_REQUEST_BLOOD_SUAGE = "BloodSugar";
	private final String ACT_REQUEST_BLOOD_SUGAR = "record";

	private final String MOD_REQUEST_FETAL_MOVE = "FetalMove";
	private final String ACT_REQUEST_FETAL_MOVE = "record";

	/**
	 * Ovulation uses the index action rather than record; OvulationPaperActivity calls it with a
	 * null map.
	 */
	private final String ACT_REQUEST_OVULATION_PAPER = "index";
	private final String MOD_REQUEST_OVULATION_PAPER = "Ovulation";

	public void saveFetalMove(NetRequestUtil.ResultListener listener,
			Map paramsMap) {
		String url = AppConfig.getHostUrl(MOD_SAVE_FETAL_MOVE,
				ACT_SAVE_FETAL_MOVE);
		NetRequestUtil.getInstance().postRequest(url, paramsMap, listener);

	}

	public void requestFetalMove(NetRequestUtil.ResultListener listener,
			Map paramsMap) {
		String url = AppConfig.getHostUrl(MOD_REQUEST_FETAL_MOVE,
				ACT_REQUEST_FETAL_MOVE);
		NetRequestUtil.getInstance().postRequest(url, paramsMap, listener);

	}

	public void saveBloodPressure(NetRequestUtil.ResultListener listener,
			Map paramsMap) {
		String url = AppConfig.getHostUrl(MOD_SAVE_BLOOD_PRESSURE,
				ACT_SAVE_BLOOD_PRESSURE);
		NetRequestUtil.getInstance().postRequest(url, paramsMap, listener);

	}

	public void requestBloodPressure(NetRequestUtil.ResultListener listener,
			Map paramsMap) {
		String url = AppConfig.getHostUrl(MOD_REQUEST_BLOOD_PRESSURE,
				ACT_REQUEST_BLOOD_PRESSURE);
		NetRequestUtil.getInstance().postRequest(url, paramsMap, listener);
	}
	
	public void saveBloodSuagr(NetRequestUtil.ResultListener listener,
			Map paramsMap) {
		String url = AppConfig.getHostUrl(MOD_SAVE_BLOOD_SUAGE,
				ACT_SAVE_BLOOD_SUGAR);
		NetRequestUtil.getInstance().postRequest(url, paramsMap, listener);

	}
	public void requestBloodSugar(NetRequestUtil.ResultListener listener,
			Map paramsMap) {
		String url = AppConfig.getHostUrl(MOD_REQUEST_BLOOD_SUAGE,
				ACT_REQUEST_BLOOD_SUGAR);
		NetRequestUtil.getInstance().postRequest(url, paramsMap,
				listener);
	}
	
	public void requestOvulationPaper(NetRequestUtil.ResultListener listener,
			Map paramsMap) {
		String url = AppConfig.getHostUrl(MOD_REQUEST_OVULATION_PAPER, ACT_REQUEST_OVULATION_PAPER);
		NetRequestUtil.getInstance().postRequest(url, paramsMap,
				listener);
	}
}

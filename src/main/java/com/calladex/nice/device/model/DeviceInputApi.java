/*
 * Static wrappers for uploading measurements and binding a device: each builds a string parameter
 * map, resolves the URL from a module and action name through AppConfig, and POSTs it with
 * VolleyHttpClient, whose listener parses the reply into the named bean class for the caller's
 * listener. Methods return void; results reach the caller only through the listener.
 */
package com.calladex.nice.device.model;

import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.healthData.model.NiceHealthDetailsMod;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.http.NormalBean;
import com.calladex.nice.http.VolleyHttpClient;
import com.calladex.nice.http.VolleyHttpListener;

import java.util.HashMap;
import java.util.Map;

public class DeviceInputApi {

	/**
	 * Module and action names combined by AppConfig.getHostUrl; MAP_ keys are the posted parameter
	 * names.
	 */
	private final static String MODE_TEMPERATURE = "WomanTemperature";
	private final static String MODE_FETAL = "NewFetal";
	private final static String MODE_FETAL_MOVE = "NewFetalmove";

	private final static String ACT_SAVE = "save";
	private final static String ACT_SAVE_BBT = "save_bbt";

	private final static String MAP_BBT = "bbt";
	private final static String MAP_FETAL = "fetal";
	private final static String MAP_CTIME_STAMP = "ctime_stamp";
	private final static String MAP_IS_MANUAL = "is_manual";
	private final static String MAP_FETAL_MOVE = "during";

	/**
	 * Posts the temperature payload as a single bbt parameter to the WomanTemperature save action.
	 */
	public static void saveZyData(String zydata,
			final AsyncTaskListener<TiwenSaveBean> responseListener) {
		String url = AppConfig.getHostUrl(MODE_TEMPERATURE, ACT_SAVE);
		Map<String, String> params = new HashMap<String, String>();
		params.put(MAP_BBT, zydata);
		VolleyHttpClient.post(url, params, new VolleyHttpListener<>(
				TiwenSaveBean.class, responseListener));

	}

	/**
	 * Uploads one reading; is_manual is sent as its decimal text, e.g. 1 becomes "1".
	 */
	public static void saveTxData(String fetal, String ctime_stamp,
			int is_manual, final AsyncTaskListener<NiceHealthDetailsMod> responseListener) {
		String url = AppConfig.getHostUrl(MODE_FETAL, ACT_SAVE);
		Map<String, String> params = new HashMap<String, String>();
		params.put(MAP_FETAL, fetal);
		params.put(MAP_CTIME_STAMP, ctime_stamp);
		params.put(MAP_IS_MANUAL, is_manual + "");
		VolleyHttpClient.post(url, params, new VolleyHttpListener<>(
				NiceHealthDetailsMod.class, responseListener));

	}

	/**
	 * Batch overload: a single fetals string goes to the WomanFetal module rather than NewFetal.
	 */
	public static void saveTxData(
			String fetals,
			final AsyncTaskListener<NiceHealthDetailsMod> responseListener) {
		String url = AppConfig.getHostUrl("WomanFetal", "save");
		Map<String, String> params = new HashMap<String, String>();
		params.put("fetals", fetals);
		VolleyHttpClient.post(url, params, new VolleyHttpListener<>(
				NiceHealthDetailsMod.class, responseListener));
	}

	public static void saveTdData(String during, String duijishu,
			String times, final AsyncTaskListener<NiceHealthDetailsMod> responseListener) {
		String url = AppConfig.getHostUrl(MODE_FETAL_MOVE, ACT_SAVE);
		Map<String, String> params = new HashMap<String, String>();
		params.put(MAP_FETAL_MOVE, during);
		// duijishu is posted under the name ctime, alongside the during and times values.
		params.put("ctime", duijishu);
		params.put("times", times);
		VolleyHttpClient.post(url, params, new VolleyHttpListener<>(
				NiceHealthDetailsMod.class, responseListener));
	}

	public static void bindDevice(int type,String bindCode,
			AsyncTaskListener<NormalBean> listener){
		String url = AppConfig.getHostUrl("WomanBind", "bind_device");
		Map<String, String> params = new HashMap<String, String>();

		// Device type is posted as decimal text, and the bind code under the name mac.
		params.put("type", ""+type+"");
		params.put("mac", bindCode);
		VolleyHttpClient.post(url, params, new VolleyHttpListener<>(
				NormalBean.class, listener));
	}
}

/*
 * Declares the temperature module's calls as a plain contract with no state. Most methods return a
 * MetaObject and declare Exception, so callers must handle a general failure.
 */
package com.calladex.nice.background.api;

import com.calladex.nice.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 体温基础信息类的api (Temperature module): the recent and today's readings, saving and editing
 * them, binding and unbinding the thermometer. Implemented by MetaApi.ApiTemperature.
 */
public interface ApiAdddate {

	MetaObject getCurrentDatas() throws ClientProtocolException, JSONException, IOException, Exception;

	MetaObject getTodayDatas() throws ClientProtocolException, JSONException, IOException, Exception;

	/**
	 * Every argument is a String, numbers and times included, so callers format their values
	 * before the call.
	 */
	MetaObject updateDate(String act, String idStr, String ismaunal, String unusual, String bbtDetail, String bbtTime, String bleeding, String bleedingTime)
			throws ClientProtocolException, JSONException, IOException, Exception;

	/**
	 * Unlike every other method here it declares no checked exception, so callers are not forced
	 * to catch anything.
	 */
	MetaObject getDateByDayTimes(String time);

	MetaObject addDates(String ismaunal, String unusual, String bbt, String bleeding, String bleedingTime)
			throws ClientProtocolException, JSONException, IOException, Exception;

	MetaObject UnbundBluetooth(String mac, int type)
			throws ClientProtocolException, JSONException, IOException, Exception;

	MetaObject bundBluetooth(String mac, int type)
			throws ClientProtocolException, JSONException, IOException, Exception;
}

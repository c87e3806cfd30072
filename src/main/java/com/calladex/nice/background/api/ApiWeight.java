/*
 * Declares the weight and height calls as a contract with no logic. Every value and date is passed
 * as a String, each call returns a MetaObject, and each declares Exception.
 */
package com.calladex.nice.background.api;

import com.calladex.nice.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 体重相关的接口: the mother's weight and the baby's weight and height. Implemented by
 * MetaApi.ApiWeights.
 */
public interface ApiWeight {

	MetaObject addWeight(String weight)
			throws JSONException, ClientProtocolException, IOException, Exception;

	MetaObject getWeights(String date)
			throws JSONException, ClientProtocolException, IOException, Exception;

	MetaObject getDayDetail(String time)
			throws JSONException, ClientProtocolException, IOException, Exception;

	MetaObject addBabyWeight(String weight)
			throws ClientProtocolException, JSONException, IOException, Exception;

	MetaObject addBabyHeight(String height)
			throws ClientProtocolException, JSONException, IOException, Exception;

	/**
	 * Baby weight and baby height are read by separate per-day calls: this one and
	 * getBabyHeightDayDetail.
	 */
	MetaObject getBabyDayDetail(String time)
			throws ClientProtocolException, JSONException, IOException, Exception;

	MetaObject getBabyHeightDayDetail(String time)
			throws ClientProtocolException, JSONException, IOException, Exception;
}

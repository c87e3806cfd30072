/*
 * Declares the BBT calls as a contract with no logic. Dates and times are Strings, and every
 * method declares Exception.
 */
package com.calladex.nice.background.api;

import com.calladex.nice.baseclass.MetaAdapterObject;
import com.calladex.nice.metamodel.MetaObject;
import com.calladex.nice.metamodel.TWmodle;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 体温曲线相关的接口: the BBT pages, one day's readings, saving and editing a day. Implemented
 * by MetaApi.ApiTemperatures.
 */
public interface Temperature {

	MetaAdapterObject getCurrentBBTPAGE(String date)
			throws JSONException, ClientProtocolException, IOException, Exception;

	MetaObject getDetailBBTS(String time)
			throws JSONException, ClientProtocolException, IOException, Exception;

	/**
	 * Takes three ints and three Strings in a fixed order; swapping two arguments of the same type
	 * still compiles.
	 */
	MetaObject saveAndModifyTw(String mode, String tiWen, int jingqi, int jingqiJie, String uns, int isHand)
			throws JSONException, ClientProtocolException, IOException, Exception;

	/**
	 * Returns a typed TWmodle for the same kind of time argument that getDetailBBTS answers with a
	 * generic MetaObject.
	 */
	TWmodle getDetailBBTSEDIT(String time)
			throws JSONException, ClientProtocolException, IOException, Exception;
}

/*
 * Declares the hospital calls as a contract with no logic. Hospitals are named by String ids,
 * lists are paged by an int page, and the write calls return a BackMessage.
 */
package com.calladex.nice.background.api;

import com.calladex.nice.baseclass.MetaAdapterObject;
import com.calladex.nice.metamodel.BackMessage;
import com.calladex.nice.metamodel.HospitalModel;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 医院相关的接口: nearby and searched hospitals, their detail, collecting and liking them.
 * Implemented by MetaApi.Hospital.
 */
public interface ApiHospital {

	/**
	 * The position goes in as two doubles, locationX and locationY, which searchHospital also
	 * takes.
	 */
	MetaAdapterObject getNearHospitals(double locationX, double locationY, int page)
			throws ClientProtocolException, JSONException, IOException, Exception;

	MetaAdapterObject searchHospital(String keyWord, double locationX, double locationY, int page)
			throws ClientProtocolException, JSONException, IOException, Exception;

	HospitalModel getHospitalDetail(String hospitalId)
			throws ClientProtocolException, JSONException, IOException, Exception;

	/**
	 * Returns a plain String and declares no checked exception, unlike the other methods.
	 */
	String getDetailIntro(String hospitalId);

	BackMessage collectHospital(String hospitalId)
			throws ClientProtocolException, JSONException, IOException, Exception;

	BackMessage delCollectHospital(String hospitalId)
			throws ClientProtocolException, JSONException, IOException, Exception;

	BackMessage setGood(String hospitalId)
			throws ClientProtocolException, JSONException, IOException, Exception;
}

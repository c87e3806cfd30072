/*
 * Base record for parsed server replies. It keeps an optional "code" string and an integer error
 * code that is set only through a constructor or setter. The text constructor also keeps the raw
 * JSON text.
 */
package com.calladex.nice.metamodel;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class MetaObject implements Serializable,Comparable<MetaObject> {

	private static final String TAG = "MetaObject";

	private static final long serialVersionUID = 1L;

	public String code;
	private int errcode = 0;
	public String json;

	public MetaObject() {
	}
	
	public MetaObject(int errorCode) {
		errcode = errorCode;
	}

	/**
	 * Parse errors are swallowed, so invalid or null text still gives an object with code null and
	 * json set to the given text.
	 */
	public MetaObject(String jsonStr) {
		if (jsonStr != null)
			Log.d(TAG, "json=" + jsonStr);
		else
			Log.d(TAG, "jsonerr=");
		try {

			JSONObject object = new JSONObject(jsonStr);
			if (object.has("code"))
				setCode(object.getString("code"));

		} catch (Exception e) {
		}
		this.json = jsonStr;
	}

	/**
	 * Unlike the text constructor, this leaves json null.
	 */
	public MetaObject(JSONObject object) {
		try {

			if (object.has("code"))
				setCode(object.getString("code"));

		} catch (Exception e) {
		}
	}

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	@Override
	public int compareTo(MetaObject another) {
		return 0;
	}

}

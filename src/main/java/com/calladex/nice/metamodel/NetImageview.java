/*
 * One picture URL read from a JSON object; url stays null when the key is absent, and any
 * exception from reading it is ignored, which also leaves url null.
 */
package com.calladex.nice.metamodel;

import org.json.JSONObject;

/**
 * One picture of a check-up entry's "pic_url" array.
 */
public class NetImageview extends MetaObject {
	private static final long serialVersionUID = 1L;

	private String url;

	public NetImageview(JSONObject object) {
		super(object);
		try {
			if (object.has("url"))
				url = object.getString("url");
		} catch (Exception e) {
		}
	}

	@Override
	public String toString() {
		return "NetImageview [url=" + url + "]";
	}
}

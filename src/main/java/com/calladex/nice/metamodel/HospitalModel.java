/*
 * A hospital parsed with optString, so a missing id, name or address becomes an empty string
 * instead of throwing.
 */
package com.calladex.nice.metamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院: one hospital of the nearby / search lists or the detail reply.
 */
public class HospitalModel extends MetaObject {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String address;

	/**
	 * Invalid text throws JSONException; valid text is parsed through the JSONObject form and then
	 * also kept raw in the inherited json field.
	 */
	public HospitalModel(String jsonStr) throws JSONException {
		this(new JSONObject(jsonStr));
		this.json = jsonStr;
	}

	public HospitalModel(JSONObject object) {
		super(object);
		id = object.optString("id");
		name = object.optString("name");
		address = object.optString("address");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}

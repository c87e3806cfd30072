package com.calladex.nice.metamodel;

import org.json.JSONObject;

/**
 * 举报类型: one reason of Accusation/getTypeList; its id is sent back as "type".
 */
public class DenounceType extends MetaObject {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public DenounceType(JSONObject object) {
		super(object);
		id = object.optInt("id");
		name = object.optString("name");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

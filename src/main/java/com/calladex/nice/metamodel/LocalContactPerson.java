package com.calladex.nice.metamodel;

import org.json.JSONObject;

/**
 * 通讯录好友: a contact from the phone book that the server matched to a user (Member/
 * getGroupContact), grouped under its first letter.
 */
public class LocalContactPerson extends MetaObject {
	private static final long serialVersionUID = 1L;

	private int uid;
	private String uname;
	private String tel;
	private String firstLetter;

	public LocalContactPerson(JSONObject object) {
		super(object);
		uid = object.optInt("uid");
		uname = object.optString("uname");
		tel = object.optString("tel");
	}

	public int getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getTel() {
		return tel;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}
}

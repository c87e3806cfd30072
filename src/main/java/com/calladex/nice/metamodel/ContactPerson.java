package com.calladex.nice.metamodel;

import com.calladex.nice.baseclass.MetaAdapterObject;

import org.json.JSONObject;

/**
 * 联系人/用户: one user of the friends, nearby, stage and search lists. The no-argument form only
 * carries the inherited listdate of such users.
 */
public class ContactPerson extends MetaAdapterObject {
	private static final long serialVersionUID = 1L;

	private int uid;
	private String uname;
	private String avatar;
	/**
	 * 分组字母, A-Z or "#"
	 */
	private String firstLetter;

	public ContactPerson() {
		super();
	}

	public ContactPerson(JSONObject object) {
		super(object);
		uid = object.optInt("uid");
		uname = object.optString("uname");
		avatar = object.optString("avatar");
	}

	public int getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}
}

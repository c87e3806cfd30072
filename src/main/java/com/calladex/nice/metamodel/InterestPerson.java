package com.calladex.nice.metamodel;

import com.calladex.nice.baseclass.MetaAdapterObject;

import org.json.JSONObject;

/**
 * 可能感兴趣的人 (Member/intrest): a suggested user with the reason and the friend state
 * (0 stranger, 1 applied, 2 friend, other blacklisted). The no-argument form only carries the
 * inherited listdate.
 */
public class InterestPerson extends MetaAdapterObject {
	private static final long serialVersionUID = 1L;

	private int uid;
	private String uname;
	private String avatar;
	private String reason;
	private int is_friend;

	public InterestPerson() {
		super();
	}

	public InterestPerson(JSONObject object) {
		super(object);
		uid = object.optInt("uid");
		uname = object.optString("uname");
		avatar = object.optString("avatar");
		reason = object.optString("reason");
		is_friend = object.optInt("is_friend");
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

	public String getReason() {
		return reason;
	}

	public int getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(int is_friend) {
		this.is_friend = is_friend;
	}
}

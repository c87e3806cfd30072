package com.calladex.nice.metamodel;

import org.json.JSONObject;

/**
 * 我的消息 (Member/mymessage): one message, e.g. a friend application. id is the message, uid its
 * sender; both are sent back when the application is agreed or refused.
 */
public class MyMessage extends MetaObject {
	private static final long serialVersionUID = 1L;

	private int id;
	private int uid;

	public MyMessage(JSONObject object) {
		super(object);
		id = object.optInt("id");
		uid = object.optInt("uid");
	}

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}
}

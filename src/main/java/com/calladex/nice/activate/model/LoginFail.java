package com.calladex.nice.activate.model;

/**
 * A login or register reply with status 0: msg says why.
 */
public class LoginFail {

	private String msg;

	public String getMsg() {
		return msg;
	}
}

/*
 * Common reply read through getters; status equal to STATUS_SUCCESS marks success, and getMessage
 * returns msg.
 */
package com.calladex.nice.http;

/**
 * 通用返回：status（1 成功，0 失败）和 msg。
 */
public class NormalBean {

	public static final int STATUS_SUCCESS = 1;

	private int status;
	private String msg;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return msg;
	}
}

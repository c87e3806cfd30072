/*
 * Immutable failure result: the code and message given at construction can only be read
 * afterwards.
 */
package com.calladex.nice.http;

/**
 * 请求失败：code（-1 服务器返回失败，-2 网络错误，-3 解析错误或登录失效）和提示信息。
 */
public class FailureBean {

	private int code;
	private String msg;

	public FailureBean(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}

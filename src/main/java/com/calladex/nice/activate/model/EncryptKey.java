package com.calladex.nice.activate.model;

/**
 * Reply of WomanLogin/get_key: status 1 carries the key the login fields are encrypted with.
 */
public class EncryptKey {

	private int status;
	private String key;

	public int getStatus() {
		return status;
	}

	public String getKey() {
		return key;
	}
}

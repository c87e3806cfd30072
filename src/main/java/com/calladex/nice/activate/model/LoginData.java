package com.calladex.nice.activate.model;

import com.calladex.engine.dataSave.SharedPreferencesUtil;

/**
 * Persists a LoginSuccess object in the "object" preferences under the key LOGIN_SUCCESS.
 */
public class LoginData {
	private LoginSuccess loginSuccess;
	
	public LoginSuccess getLoginSuccess() {
		// This reads from preferences on every call and passes null as the default.
		return SharedPreferencesUtil.get("object", "LOGIN_SUCCESS", null,LoginSuccess.class);
	}
	
	public void saveLoginSuccess(LoginSuccess loginSuccess) {
		SharedPreferencesUtil.put("object", "LOGIN_SUCCESS", loginSuccess);
	}
}

package com.calladex.nice.activate.model;

import java.io.Serializable;

/**
 * A login or register reply with status 1. need_perfect "1" sends the user to fill in her
 * profile first; is_new "0" marks an account that existed before.
 */
public class LoginSuccess implements Serializable {

	private String oauth_token;
	private String oauth_token_secret;
	private String uid;
	private String need_perfect;
	private String is_new;

	public String getOauth_token() {
		return oauth_token;
	}

	public String getOauth_token_secret() {
		return oauth_token_secret;
	}

	public String getUid() {
		return uid;
	}

	public String getNeed_perfect() {
		return need_perfect;
	}

	public String getIs_new() {
		return is_new;
	}
}

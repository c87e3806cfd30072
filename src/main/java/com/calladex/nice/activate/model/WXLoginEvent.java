package com.calladex.nice.activate.model;

import java.util.HashMap;

/**
 * Posted by WXEntryActivity when a WeChat sign-in comes back for the login screen. The map holds
 * type, type_uid and access_token.
 */
public class WXLoginEvent {

	private HashMap<String, String> map;

	public WXLoginEvent(HashMap<String, String> map) {
		this.map = map;
	}

	public HashMap<String, String> getMap() {
		return map;
	}
}

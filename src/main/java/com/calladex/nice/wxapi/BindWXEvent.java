package com.calladex.nice.wxapi;

import java.util.HashMap;

/**
 * Posted by WXEntryActivity when a WeChat sign-in comes back for binding the account
 * (WXEntryActivity.doWhat == 1031). The map holds type, type_uid and access_token.
 */
public class BindWXEvent {

	private HashMap<String, String> map;

	public BindWXEvent(HashMap<String, String> map) {
		this.map = map;
	}

	public HashMap<String, String> getMap() {
		return map;
	}
}

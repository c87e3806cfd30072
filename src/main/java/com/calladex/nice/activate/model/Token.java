/*
 * A lazily created singleton that reads and writes login state in the "config" preferences. Every
 * getter reads preferences on each call, so values persist across restarts. isHasLogin treats the
 * user as logged in only when both the token and the token secret are non-empty. clearAll writes
 * empty strings to both, so isHasLogin returns false afterwards.
 */
package com.calladex.nice.activate.model;

import android.content.Context;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.background.jpush.model.JpushSetAliasAndTags;

public class Token {
	private String token;
	private String tokenSecret;
	private String uid;
	private boolean hasPrefectKanKan;
	private boolean hasStartedHomeActivity;
	private Token() {
		
	}
	private static Token instance ;
	/**
	 * The instance is created on first call. The check is not synchronized.
	 */
	public static Token getInstance(){
		if (instance==null) {
			instance = new Token();
		}
		return instance;
	}
	public void saveToken(String token) {
		SharedPreferencesUtil.put("config","OAUTH_TOKEN",token);
	}
	
	public void saveTokenSecret(String tokenSecret) {
		SharedPreferencesUtil.put("config","OAUTH_TOKEN_SECRET",tokenSecret);
	}
	
	public String getToken() {
		// The default is an empty string, so a missing token reads as "".
		return SharedPreferencesUtil.get("config", "OAUTH_TOKEN","", String.class);
	}

	public String getTokenSecret() {
		return SharedPreferencesUtil.get("config","OAUTH_TOKEN_SECRET","", String.class);
	}
	
	public void saveNeed_perfect(boolean need_perfect) {
		SharedPreferencesUtil.put("config","NEED_PERFECT",need_perfect);
	}
	public boolean getNeed_perfect() {
		return SharedPreferencesUtil.get("config","NEED_PERFECT",false,Boolean.class);
	}
	
	/**
	 * This resets the token, the secret, the IS_PREFECT_KANKAN and HAS_STARTED_HOMEACTIVITY flags,
	 * and sets IS_FIRST_ASK to true. UID and NEED_PERFECT keep their stored values.
	 */
	public void clearAll() {
		saveTokenSecret("");
		saveToken("");
		saveIsPrefectKanKan(false);
		SharedPreferencesUtil.put("config","IS_FIRST_ASK",true);
		saveHasStartedHomeActivity(false);
	}

	/**
	 * This is kept apart from clearAll because the JPush calls need a Context. It sets both alias
	 * and tags to empty strings.
	 */
	public void clearAliasAndTags(Context context) {
		JpushSetAliasAndTags.getInstance().setJpushAlias(context, "");
		JpushSetAliasAndTags.getInstance().setJpushTags(context, "");
	}
	
	public boolean isHasLogin() {
		// For example, a token "abc" with an empty secret gives false; both values must have a
		// length of at least 1.
		return !(getToken() == null || getToken().length() <= 0 || getTokenSecret() == null || getTokenSecret().length() <= 0);
	}
	
	public boolean isPrefectKanKan() {
		return  (boolean)SharedPreferencesUtil.get("config","IS_PREFECT_KANKAN",false,Boolean.class);
	}
	
	public void saveIsPrefectKanKan(boolean is) {
		SharedPreferencesUtil.put("config","IS_PREFECT_KANKAN",is);
	}
	
	public String getUid() {
		return SharedPreferencesUtil.get("config", "UID","", String.class);
	}
	
	public void saveUid(String uid) {
		SharedPreferencesUtil.put("config","UID",uid);
	}
	public boolean isHasStartedHomeActivity() {
		return (boolean)SharedPreferencesUtil.get("config","HAS_STARTED_HOMEACTIVITY",false,Boolean.class);
	}
	
	public void saveHasStartedHomeActivity(boolean is) {
		SharedPreferencesUtil.put("config","HAS_STARTED_HOMEACTIVITY",is);
	}
}

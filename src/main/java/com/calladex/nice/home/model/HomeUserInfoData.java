/*
 * Reads and writes home-screen values through SharedPreferencesUtil under the "config", "object"
 * and "object2" groups. The three instance fields are never read, so every getter goes to storage.
 * saveHomeUserInfo and saveHomeBean write the same "CURRENT_HOME_USERINFO" key, and
 * getHomeUserInfo and getHomeBean read it. That makes them one slot where the last save wins.
 */
package com.calladex.nice.home.model;

import com.calladex.engine.dataSave.SharedPreferencesUtil;

@Deprecated
public class HomeUserInfoData {
	private RecommentList recommentList;
	private String state_flag;
	private int weeks;

	public static String getState_flag() {
		// Falls back to an empty string when no flag has been stored.
		return SharedPreferencesUtil.get("config", "STATE_FLAG", "", String.class);
	}
	public void saveState_flag(String state_flag) {
		SharedPreferencesUtil.put("config", "STATE_FLAG", state_flag);
	}

	public static int getWeeks() {
		Integer weeks = SharedPreferencesUtil.get("config", "PREGNANCY_WEEKS", 0, Integer.class);
		// Maps a null result to 0 as well, so callers always get a plain int.
		return weeks!=null ? weeks : 0;
	}
	public void saveWeeks(int weeks) {
		SharedPreferencesUtil.put("config", "PREGNANCY_WEEKS", weeks);
	}

	public void saveHomeUserInfo(String homeInfo){
		SharedPreferencesUtil.put("object", "CURRENT_HOME_USERINFO", homeInfo);
	}
	public String getHomeUserInfo(){
		return SharedPreferencesUtil.get("object", "CURRENT_HOME_USERINFO", null, String.class);
	}
	/**
	 * Same key as saveHomeUserInfo, so either call replaces what the other stored.
	 */
	public void saveHomeBean(String homeBean){
		SharedPreferencesUtil.put("object", "CURRENT_HOME_USERINFO", homeBean);
	}
	public void saveFirstHomeBean(String homeBean){
		SharedPreferencesUtil.put("object2", "FIRST_HOME_DATA", homeBean);
	}
	public static String getHomeBean(){
		return SharedPreferencesUtil.get("object", "CURRENT_HOME_USERINFO", null, String.class); 
	}
	public String getFirstHomeBean(){
		return SharedPreferencesUtil.get("object2", "FIRST_HOME_DATA", null, String.class); 
	}
	public RecommentList getRecommentList(){
		// The stored value is read back as a RecommentList object rather than a String; it is null
		// when nothing has been saved.
		return SharedPreferencesUtil.get("object2", "EVERY_DAY_RECOMMEND", null, RecommentList.class);
	}
	public void saveRecommentList(RecommentList resRecommentList){
		SharedPreferencesUtil.put("object2", "EVERY_DAY_RECOMMEND", resRecommentList);
	}
}

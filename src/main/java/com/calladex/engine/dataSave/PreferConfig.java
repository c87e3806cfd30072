/*
 * String constants for two file names and a set of keys; FILE_CONFIG, FILE_OBJECT and
 * KEY_WEIGHT_UNIT hold the same strings as PreferFile's CONFIG, OBJECT and KEY_WEIGHT_UNIT, so
 * either constant can be used.
 */
package com.calladex.engine.dataSave;

public interface PreferConfig {

	/** FILE */
	public final static String FILE_CONFIG = "config";
	public final static String FILE_OBJECT = "object";

	/** KEY */
	public final static String KEY_TOKEN_OAUTH = "oauthToken";
	public final static String KEY_TOKEN_SECRET = "secretToken";
	/**
	 * Same string as PreferKey.UID.
	 */
	public final static String KEY_UID = "UID";
	public final static String KEY_HAVE_LOGIN = "haveLogin";
	public final static String KEY_WEIGHT_UNIT = "weightUnit";
	public final static String KEY_LANGUAGE = "language";
	/**
	 * Has no KEY_ prefix, and its value is snake_case unlike most keys here.
	 */
	public final static String COUNTRY_CODE = "country_code";

	/** 体重指导提示 */
	public final static String KEY_CHECK_WEIGHT_GUIDE = "checkWeightGuide";

	/** 是否关闭闪屏广告 */
	public final static String KEY_CLOSED_AD = "closed_ad";
	
	/** 是否显示Home有设备的选择dialog */
	public final static String KEY_SHOW_CHOSE_DEVICE = "showChoseDevice";
	
	/** 是否连接过设备 */
	public final static String KEY_DEVICE_INFO_DATES = "deviceInfoDates";
	
}

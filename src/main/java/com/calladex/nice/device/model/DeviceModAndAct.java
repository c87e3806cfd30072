/*
 * Shared module and action name constants for building request URLs; interface fields are
 * implicitly public, static and final, so implementing classes can use them unqualified.
 */
package com.calladex.nice.device.model;

public interface DeviceModAndAct  {

	public final static String MOD_TEMPERATURE = "WomanTemperature";
	public final static String MOD_CHANGE_UNIT = "NewMama";
	
	
	
	public final static String 	ACT_SAVE_BBT = "save_bbt";
	public final static String 	ACT_PULL_TIWEN = "pull_tiwen";
	public final static String	ACT_CHANGE_UNIT = "save_unit";
	
	
	
	
	public static final String MOD_FETAL = "Fetal";
	public final static String 	ACT_FETAL_SYNC = "fetal_sync";
	
	/**
	 * ACT_SAVE matches the literal in DeviceInputApi, which keeps its own copy, so changing it
	 * here does not affect that class.
	 */
	public final static String ACT_SAVE = "save";             //蓝牙输入数据
	
	
	public static final String  ACT_CHECK_MENSES = "check_menses";
	public static final String  ACT_SAVE_TODAY = "save_today";  //保存今天的测试
	public static final String  ACT_TODAY_RESULT = "today_result"; //读取已存的测试值
	public static final String  ACT_QUIT_TODAY = "quit_today";     //清除暂时保存的值
	
	public static final String ACT_BIND_DEVICE="bind_device";
	public static final String ACT_GET_BIND_INFO="get_bind_info";
	public static final String ACT_UNBIND_DEVICE="unbind_device";
	
	
}

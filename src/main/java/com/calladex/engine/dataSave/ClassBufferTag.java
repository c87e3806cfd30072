/*
 * Integer codes grouped by thousands, with related codes counting up from a round base (5000 to
 * 5004, 7000 to 7002). Interface fields are implicitly static final, so declarations with and
 * without static behave alike.
 */
package com.calladex.engine.dataSave;

public interface ClassBufferTag {

	/** Other */
	public final int OTHER = 0;

	/** 图片缓存 */
	public final int IMAGE_ITEM = 1;

	/** 用户信息缓存 */
	public final int ACTIVATE = 1000;

	/** 首页信息缓存 */
	public final int HOME = 2000;

	/** 历史搜索 & 本地数据 */
	public final static int SEARCH_LIST_LOCAL = 2001;

	/** 乐检数据 */
	public final static int HEALTHDATA = 3000;

	/** 用户信息(登陆信息) */
	public final static int USERINFO = 4000;

	/** 设备信息 */
	public final static int DEVICE = 5000;
	
	/**
	 * A new code must take an unused value, since two groups sharing a number would be
	 * indistinguishable wherever the code is compared.
	 */
	public final static int BLUETOOTH_DEVICE_LIST = 5001;

	public final static int DEVICE_ITEM_DETAIL_INFOS = 5002;

	public final static int DEVICE_LOG_LIST = 5003;
	
	public final static int ALL_TIWEN_DATA = 5004;

	/** 基本设置 */
	public final static int SETTING = 6000;
	
	public final static int NUTRITION = 7000;
	public final static int NUTRITION_ADD = 7001;
	public final static int YingYangSearchHistory = 7002;
}

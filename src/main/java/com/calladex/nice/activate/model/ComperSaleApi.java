/*
 * Builds two request URLs with AppConfig.getHostUrl and posts them through NetRequestUtil with no
 * parameters. Results go to the caller's ResultListener.
 */
package com.calladex.nice.activate.model;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.baseclass.AppConfig;

public class ComperSaleApi {

	/**
	 * The instance is created eagerly when the class loads, but the public constructor still
	 * allows other instances.
	 */
	private static ComperSaleApi instance = new ComperSaleApi();
	public ComperSaleApi(){
		
	}
	public static ComperSaleApi getInstance(){
		return instance;
	}
	
	/**
	 * These private instance fields are fixed names; each method pairs one module name with one
	 * action.
	 */
	private final String ACT_SALE_START_UP = "startUp";
	private final String ACT_SALE_GET_MARKETING = "getMarketing";
	private final String MOD_WOMEN_HEALTH = "WomanHealth";
	private final String MOD_WOMEN_LOGIN = "WomanLogin";
	
	/**
	 * 加载开屏广告
	 * @param Listener
	 */
	public void loadOpenScreen(NetRequestUtil.ResultListener Listener) {
		String url = AppConfig.getHostUrl(MOD_WOMEN_LOGIN, ACT_SALE_START_UP);
		// A null parameter map means the POST carries no form fields.
		NetRequestUtil.getInstance().postRequest(url, null, Listener);
	}
	
	/**
	 * 加载首页广告
	 * @param Listener
	 */
	public void loadAdvertiseInfo(NetRequestUtil.ResultListener Listener) {
		String url = AppConfig.getHostUrl(MOD_WOMEN_HEALTH, ACT_SALE_GET_MARKETING);
		NetRequestUtil.getInstance().postRequest(url, null, Listener);
	}
}

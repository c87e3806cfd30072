/*
 * Application subclass whose onCreate saves the application context and cache path in static
 * fields, then initialises the local database and the Bluetooth helper. Static getters hand out
 * these values and lazily created MetaApi modules, so each module is built once and shared by
 * later callers.
 */
package com.calladex.nice.baseclass;

import android.app.Application;
import android.content.Context;

import com.calladex.nice.background.api.MetaApi;
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.utils.bluetooth.BluetoothHelper;

/**
 * 应用入口：保存全局 Context，打开本地数据库，并提供旧接口（MetaApi）的各个模块。
 */
public class MetaComperApplication extends Application {

	private static Context context;
	/**
	 * Absolute cache directory path ending in a slash, so callers can append a file name directly;
	 * null before onCreate runs.
	 */
	private static String cache_path;

	private static MetaApi.ApiTemperature apiTemperature;
	private static MetaApi.ApiTemperatures apiTemperatures;
	private static MetaApi.ApiWeights apiWeights;
	private static MetaApi.ApiFetals apiFetals;
	private static MetaApi.ApiMembers apiMembers;
	private static MetaApi.ApiCircles apiCircles;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		cache_path = getCacheDir().getAbsolutePath() + "/";
		DBHelper.init(context);
		BluetoothHelper.initialize(context);
	}

	public static Context getContext() {
		return context;
	}

	public static String getCache_path() {
		return cache_path;
	}

	public static MetaApi.ApiTemperature getApiTemperature() {
		// The module is created on first request and the same instance is returned afterwards;
		// every module getter below follows this pattern.
		if (apiTemperature == null) {
			apiTemperature = new MetaApi.ApiTemperature();
		}
		return apiTemperature;
	}

	/**
	 * Unlike the other module getters, this one has no get prefix.
	 */
	public static MetaApi.ApiTemperatures apiTemperatures() {
		if (apiTemperatures == null) {
			apiTemperatures = new MetaApi.ApiTemperatures();
		}
		return apiTemperatures;
	}

	public static MetaApi.ApiWeights getApiWeights() {
		if (apiWeights == null) {
			apiWeights = new MetaApi.ApiWeights();
		}
		return apiWeights;
	}

	public static MetaApi.ApiFetals getApiFetals() {
		if (apiFetals == null) {
			apiFetals = new MetaApi.ApiFetals();
		}
		return apiFetals;
	}

	public static MetaApi.ApiMembers getApiMembers() {
		if (apiMembers == null) {
			apiMembers = new MetaApi.ApiMembers();
		}
		return apiMembers;
	}

	public static MetaApi.ApiCircles getApiCircles() {
		if (apiCircles == null) {
			apiCircles = new MetaApi.ApiCircles();
		}
		return apiCircles;
	}
}

package com.calladex.nice.device_debug.model;

/**
 * 标准 GATT 属性的 UUID。
 */
public class SampleGattAttributes {
	// 心率测量特征
	public static String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
	// 客户端特征配置描述符（开启通知）
	public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}

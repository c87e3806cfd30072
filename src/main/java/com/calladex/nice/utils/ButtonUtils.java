/*
 * Debounces clicks with one timestamp shared by every caller in the process.
 */
package com.calladex.nice.utils;

/**
 * 防止按钮连续点击。
 */
public class ButtonUtils {

	private static final long INTERVAL = 1000;
	private static long lastClickTime;

	/** 距上次点击不到一秒时返回 true */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < INTERVAL) {
			return true;
		}
		// Rejected clicks don't move the timestamp, so the one-second window is counted from the
		// last accepted click.
		lastClickTime = now;
		return false;
	}
}

package com.calladex.nice.background.bluetooth;

/**
 * Single-method callback through which a Bluetooth scan can be told to stop.
 */
public interface BluConnectstates {
	/**
	 * 停止扫描
	 */
	void stopScan();
}

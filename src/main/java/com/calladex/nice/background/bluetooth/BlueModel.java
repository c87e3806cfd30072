/*
 * Pairs a scanned BluetoothDevice with an int connection state, which is 0 (not connected) by
 * Java's int default until setConnetct_state changes it.
 */
package com.calladex.nice.background.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的设备及其连接状态：0 未连接，1 连接中，2 已连接。
 */
public class BlueModel {
	private BluetoothDevice device;
	private int connetct_state;

	public BlueModel(BluetoothDevice device) {
		this.device = device;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public int getConnetct_state() {
		return connetct_state;
	}

	public void setConnetct_state(int connetct_state) {
		this.connetct_state = connetct_state;
	}
}

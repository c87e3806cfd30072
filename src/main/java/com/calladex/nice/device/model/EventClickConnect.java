/*
 * Carries a clicked row's position and its device as one event object; both are set once in the
 * constructor and only read afterwards.
 */
package com.calladex.nice.device.model;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

/**
 * 搜索列表中点选的设备及其位置。
 */
public class EventClickConnect implements Serializable {
	private int position;
	private BluetoothDevice device;

	public EventClickConnect(int position, BluetoothDevice device) {
		this.position = position;
		this.device = device;
	}

	public int getPosition() {
		return position;
	}

	public BluetoothDevice getDevice() {
		return device;
	}
}

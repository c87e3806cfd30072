/*
 * Collects Bluetooth devices in memory, keyed by address, and persists them to ClassBuffer id
 * 5001. addDevice only updates the map, so two devices with the same address are kept once.
 * getDevices reads the buffer, not the map, so added devices appear there only after saveDevices
 * clears the buffer and writes the map's values in HashMap order.
 */
package com.calladex.nice.device.data;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.calladex.engine.dataSave.ClassBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListData {

	private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private ClassBuffer<BluetoothDevice> buffer;
	private Map<String, BluetoothDevice> map = new HashMap<String, BluetoothDevice>();

	public DeviceListData(Context context) {
		buffer = new ClassBuffer<BluetoothDevice>(context, 5001);
	}

	public void addDevice(BluetoothDevice device) {
		map.put(device.getAddress(), device);
	}

	public void removeDevice(BluetoothDevice device) {
		devices.remove(device);
		map.remove(device.getAddress());
	}

	public void clearAll() {
		devices.clear();
		map.clear();
	}

	public void saveDevices(){
		//保存

		buffer.clearAllBuffer();

		for (String key : map.keySet()) {
			BluetoothDevice bluetoothDevice = map.get(key);
			buffer.putRequest(bluetoothDevice);
		}
	}

	public List<BluetoothDevice> getDevices() {
		return buffer.getAllBuffer();
	}
}

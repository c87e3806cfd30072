/*
 * Adapter for discovered Bluetooth devices that reuses SearchDeviceListAdapter's rows and passes a
 * row click to the owning ConnectDevice's startConnectingDevice.
 */
package com.calladex.nice.device.adapter;

import android.bluetooth.BluetoothDevice;

import com.calladex.nice.device.model.EventClickConnect;
import com.calladex.nice.device.view.ConnectDevice;
import com.calladex.nice.device_debug.adapter.SearchDeviceListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索到的蓝牙设备列表：每行显示名称和地址，点一行交给 ConnectDevice 去连接。
 */
public class SearchBLSListAdapter extends SearchDeviceListAdapter {

	private ConnectDevice mActivity;

	public SearchBLSListAdapter(ConnectDevice activity) {
		super(activity);
		mActivity = activity;
	}

	public void setDevices(List<BluetoothDevice> devices) {
		// Copies the list, so later changes to the caller's list do not alter the rows; this
		// method does not refresh the view itself.
		mDevices = new ArrayList<BluetoothDevice>(devices);
	}

	@Override
	protected void onDeviceClick(EventClickConnect event) {
		mActivity.startConnectingDevice(event);
	}
}

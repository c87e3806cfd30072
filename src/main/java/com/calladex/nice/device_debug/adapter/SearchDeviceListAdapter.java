/*
 * Collects scanned Bluetooth devices into a list without repeated addresses and turns row clicks
 * into events on the default EventBus. Neither addDevice nor clear calls notifyDataSetChanged, so
 * the caller must refresh the list after changing it. Subclasses can override onDeviceClick to
 * handle a click another way, and they can read mDevices directly.
 */
package com.calladex.nice.device_debug.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.device.model.EventClickConnect;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 调试页扫描到的设备：每行显示名称和地址，点一行发出 EventClickConnect。
 */
public class SearchDeviceListAdapter extends BaseAdapter {

	private Context mContext;
	protected List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();

	public SearchDeviceListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 同一地址只列一次
	 */
	public void addDevice(BluetoothDevice device) {
		// Linear scan that compares addresses, not objects, so two BluetoothDevice instances with
		// the same address count as one; each add costs O(n).
		for (BluetoothDevice d : mDevices) {
			if (d.getAddress().equals(device.getAddress())) {
				return;
			}
		}
		mDevices.add(device);
	}

	public void clear() {
		mDevices.clear();
	}

	@Override
	public int getCount() {
		return mDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return mDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		final BluetoothDevice device = mDevices.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(device.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(device.getAddress());
		// A new listener is set on every bind and replaces the one from the row's previous
		// position, so a recycled row reports its current position and device.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDeviceClick(new EventClickConnect(position, device));
			}
		});
		return convertView;
	}

	/**
	 * 点了一行：发出 EventClickConnect。
	 */
	protected void onDeviceClick(EventClickConnect event) {
		EventBus.getDefault().post(event);
	}
}

package com.calladex.nice.device.adapter;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.device.model.EventClickConnect;
import com.calladex.nice.device.view.ConnectDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索到的蓝牙设备列表：每行显示名称和地址，点一行交给 ConnectDevice 去连接。
 */
public class SearchBLSListAdapter extends BaseAdapter {

	private ConnectDevice mActivity;
	private List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();

	public SearchBLSListAdapter(ConnectDevice activity) {
		mActivity = activity;
	}

	public void setDevices(List<BluetoothDevice> devices) {
		mDevices = new ArrayList<BluetoothDevice>(devices);
	}

	/**
	 * 同一地址只列一次
	 */
	public void addDevice(BluetoothDevice device) {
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
			convertView = LayoutInflater.from(mActivity).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		final BluetoothDevice device = mDevices.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(device.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(device.getAddress());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startConnectingDevice(new EventClickConnect(position, device));
			}
		});
		return convertView;
	}
}

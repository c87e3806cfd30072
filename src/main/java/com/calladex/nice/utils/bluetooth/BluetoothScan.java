/*
 * Receives LE scan results and reports the address of each device whose name matches the
 * configured device type. The filter type and the listener are set independently and read on every
 * result.
 */
package com.calladex.nice.utils.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class BluetoothScan extends BluetoothBase implements BluetoothAdapter.LeScanCallback {

	private DeviceType mType = null;
	private ScanCallback mCallback;
	
	public void setScanCallback(ScanCallback callback){
		mCallback = callback;
	}
	public void setType(DeviceType type){
		mType = type;
	}
	
	/**
	 * Names that are null or shorter than four characters are dropped. For example, with type ZYY,
	 * a device named "BBTX01" is reported and "DFMX01" is not. With no type set, every remaining
	 * name is reported. It reports each match, so the same device can be reported more than once.
	 */
	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		String name = device.getName();
		if(name == null || name.length() < 4)
			return;
		
		String tag = null;
		switch (checkDeviceType()) {
		case TXY:
			tag = TAG_TXY;
			break;
		case ZYY:
			tag = TAG_ZYY;
			break;
		case TZC:
			tag = TAG_TZC;
			break;
		default:
			break;
		}
		if(tag == null || name.startsWith(tag))
			callback(device.getAddress());
	}
	
	private void callback(String address){
		if(mCallback != null)
			mCallback.found(address);
	}
	
	private DeviceType checkDeviceType(){
		return mType == null?DeviceType.NULL:mType;
	}
	
	public interface ScanCallback{
		void found(String address);
	}

}

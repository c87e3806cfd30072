/*
 * Finds devices through classic discovery broadcasts instead of the LE scan, using the same
 * name-prefix filter as BluetoothScan. The expected order is registerScan with a context,
 * setCallback, startScan, then unregisterScan. Discovery is cancelled after the first matching
 * device. When discovery finishes, the listener receives a null address, which marks the end of
 * the search. The adapter comes from BluetoothHelper, so BluetoothHelper.initialize must have run
 * first.
 */
package com.calladex.nice.utils.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calladex.nice.utils.LogUtils;

public class BluetoothScanNew{
	
	private BluetoothScan.ScanCallback mCallback;
	private boolean mRegistered;
	private BluetoothBase.DeviceType mDeviceType;
	private Context mScanContext;
	private final static String TAG = BluetoothScanNew.class.getSimpleName();
	
	/**
	 * Refuses a second registration until unregisterScan runs. It keeps the context because
	 * unregistering must use the same one.
	 */
	public boolean registerScan(Context context){
		if(mRegistered){
			LogUtils.e(TAG, "The receiver has been registered. You need to unregister first!");
			return false;
		}
		mScanContext = context;
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, filter);
        // Register for broadcasts when a device is discovered
        filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(receiver, filter);
        mRegistered = true;
        return true;
	}
	public void setCallback(BluetoothBase.DeviceType type,BluetoothScan.ScanCallback callback){
		mDeviceType = type;
		mCallback = callback;
	}
	
	/**
	 * Clears the listener before unregistering, then also cancels any discovery in progress.
	 */
	public void unregisterScan(){
		mCallback = null;
		if(mRegistered && receiver != null && mScanContext != null) {
			mScanContext.unregisterReceiver(receiver);
			mRegistered = false;
		}
		mCallback = null;
		stopScan();
	}
	/**
	 * Cancels a discovery already running so that a fresh one starts.
	 */
	public void startScan(){
		BluetoothAdapter  mBluetoothAdapter = BluetoothHelper.getBluetoothAdapter();

        if (mBluetoothAdapter.isDiscovering()) {
        	mBluetoothAdapter.cancelDiscovery();
        }
        // Request discover from BluetoothAdapter
        mBluetoothAdapter.startDiscovery();
	}

	public void stopScan(){
		BluetoothAdapter mBluetoothAdapter = BluetoothHelper.getBluetoothAdapter();
		if (mBluetoothAdapter.isDiscovering())
        	mBluetoothAdapter.cancelDiscovery();
	}
	/**
	 * Returns true only on a match, which tells the receiver to stop discovery. Names that are
	 * null or shorter than four characters never match.
	 */
	private boolean callback(String deviceName,String deviceAddress) {
		if (deviceName == null || deviceName.length() < 4)
			return false;

		String tag = null;
		switch (checkDeviceType()) {
		case TXY:
			tag = BluetoothBase.TAG_TXY;
			break;
		case ZYY:
			tag = BluetoothBase.TAG_ZYY;
			break;
		case TZC:
			tag = BluetoothBase.TAG_TZC;
			break;
		default:
			break;
		}
		if (tag == null || deviceName.startsWith(tag)) {
			if(mCallback != null)
				mCallback.found(deviceAddress);
			return true;
		}
		return false;
	}
	
	private BluetoothBase.DeviceType checkDeviceType(){
		return mDeviceType == null?BluetoothBase.DeviceType.NULL:mDeviceType;
	}

	// Create a BroadcastReceiver for ACTION_FOUND
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When discovery finds a device
			if (action.equals(BluetoothDevice.ACTION_FOUND)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				LogUtils.d("Bluetooth Scan", "found " + device.getName());
				// Stops at the first matching device, so at most one address is reported per
				// discovery run.
				if (callback(device.getName(), device.getAddress()))
					stopScan();
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				LogUtils.d("Bluetooth Scan", "search complete!");
				// A null address tells the listener that discovery has ended.
				if(mCallback != null)
					mCallback.found(null);
			}
		}
	};

}

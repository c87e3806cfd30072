/*
 * Call initialize first to fetch the system BluetoothManager and adapter; connect then opens a
 * GATT link, and the shared callback turns link changes into EventBus events. A connected state
 * starts service discovery, and the discover event is posted only after that succeeds, so for one
 * link the connected event comes first. disconnect only asks the link to drop, while close
 * releases it; connect calls close first, so at most one link is held.
 */
package com.calladex.nice.device.model;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import de.greenrobot.event.EventBus;

/**
 * 搜索/连接页用的 BLE 连接：连上设备发 BLEServiceConnettedEvent，服务发现后发
 * BLEServiceDiscoverEvent，断开发 BLEServicedisconnettedEvent。
 */
public class BluetoothLeClass {
	private final static String TAG = "BluetoothLeClass";

	private Context mContext;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;

	public BluetoothLeClass(Context context) {
		mContext = context;
	}

	/**
	 * Returns false if either system object is missing; until this succeeds, connect only logs a
	 * warning and returns.
	 */
	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	public void connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return;
		}
		close();
		// getRemoteDevice accepts only upper-case hex addresses, so a lower-case address would
		// make it throw.
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address.toUpperCase());
		// With autoConnect false, this makes a direct connection attempt instead of waiting in the
		// background for the device to appear.
		mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.d(TAG, "Connected to GATT server.");
				EventBus.getDefault().post(new BLEServiceConnettedEvent());
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.d(TAG, "Disconnected from GATT server.");
				EventBus.getDefault().post(new BLEServicedisconnettedEvent());
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				EventBus.getDefault().post(new BLEServiceDiscoverEvent());
			}
		}
	};
}

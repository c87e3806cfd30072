/*
 * Runs one BLE scan at a time for a fixed time. startScan cancels any pending stop, stops a
 * running scan, starts a new one with the callback set beforehand and schedules stopRunnable on
 * the main looper, which stops the scan and tells BluConnectstates. setmLeScanCallback must come
 * before startScan, because stopping needs the same callback object.
 */
package com.calladex.nice.background.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 限时 BLE 扫描：startScan(毫秒) 开始扫描，到时停止并回调 BluConnectstates.stopScan()。
 */
public class BleScan {
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothAdapter.LeScanCallback mLeScanCallback;
	private BluConnectstates bluConnectstates;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean scanning = false;

	/**
	 * Notifies the listener when the time runs out even if startLeScan had failed.
	 */
	private Runnable stopRunnable = new Runnable() {
		@Override
		public void run() {
			stopScan();
			if (bluConnectstates != null) {
				bluConnectstates.stopScan();
			}
		}
	};

	public BleScan(Context context) {
		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
	}

	public void setmLeScanCallback(BluetoothAdapter.LeScanCallback mLeScanCallback) {
		this.mLeScanCallback = mLeScanCallback;
	}

	public void setBluConnectstates(BluConnectstates bluConnectstates) {
		this.bluConnectstates = bluConnectstates;
	}

	/**
	 * 扫描 time 毫秒；再次调用时重新计时
	 */
	public void startScan(int time) {
		// For example, startScan(10000) and then startScan(5000) three seconds later: the first
		// stop is removed and the scan ends 5 s after the second call.
		handler.removeCallbacks(stopRunnable);
		stopScan();
		// Records whether startLeScan succeeded, so stopScan calls stopLeScan just for a scan that
		// started.
		scanning = mBluetoothAdapter.startLeScan(mLeScanCallback);
		handler.postDelayed(stopRunnable, time);
	}

	private void stopScan() {
		if (scanning) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			scanning = false;
		}
	}
}

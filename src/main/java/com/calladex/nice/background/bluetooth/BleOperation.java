/*
 * Keeps one process-wide GATT connection to a device. initial builds the instance from the
 * application context and registers a receiver for adapter state, and connectDev opens a GATT
 * link. The callback chain then runs onConnectionStateChange, discoverServices,
 * onServicesDiscovered, an optional descriptor write and onDescriptorWrite, and ends by posting
 * bleConnect. The write characteristic found during discovery is the shared state that
 * writeBytesValue needs; closeGatt and a disconnect both clear it, so writes before discovery or
 * after a drop do nothing. Listener calls from GATT callbacks are posted to a main-looper Handler,
 * while the adapter-off receiver calls the listener directly.
 */
package com.calladex.nice.background.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calladex.nice.utils.bluetooth.BluetoothBase;

import java.util.UUID;

/**
 * 旧版体温计/胎心仪的蓝牙连接，全局一个实例。连接、断开和设备数据通过 BleOperationListener
 * 在主线程回调；系统蓝牙关闭时按断开处理。
 */
public class BleOperation {
	private static final String TAG = "BleOperation";
	private static final UUID UUID_KEY_DATA_WRITE = UUID.fromString(BluetoothBase.UUID_KEY_DATA_WRITE);
	/**
	 * Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it
	 * makes the device push notifications.
	 */
	private static final UUID UUID_CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static BleOperation instance;

	private Context context;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattCharacteristic mCharacteristic;
	private BleOperationListener mListener;
	private boolean isConnect = false;
	private boolean receiverRegistered = false;
	/**
	 * Main-looper Handler so GATT callbacks, which arrive on a binder thread, reach the listener
	 * on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private BleOperation(Context context) {
		// The application context is kept so the singleton and its receiver registration outlive
		// the Activity that passed it in.
		this.context = context.getApplicationContext();
		BluetoothManager bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
	}

	/**
	 * 取得实例并注册蓝牙开关广播
	 */
	public static synchronized BleOperation initial(Context context) {
		// Later calls return the first instance and ignore their context.
		if (instance == null) {
			instance = new BleOperation(context);
		}
		// Runs on every call, but the flag turns a repeat into a no-op; after unRisterBleReceiver
		// the next initial registers again.
		instance.registerBleReceiver();
		return instance;
	}

	public void setBleOperationListener(BleOperationListener listener) {
		mListener = listener;
	}

	public boolean isConnect() {
		return isConnect;
	}

	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}

	/**
	 * 连接指定 MAC 的设备，先释放之前的连接
	 */
	public void connectDev(String mac) {
		if (mac == null) {
			return;
		}
		// Releases the previous link and clears its characteristic before mBluetoothGatt is
		// replaced.
		closeGatt();
		// getRemoteDevice rejects lowercase hex, so "aa:bb:cc:dd:ee:ff" is passed as
		// "AA:BB:CC:DD:EE:FF".
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac.toUpperCase());
		// autoConnect false makes a direct attempt; the outcome arrives in mGattCallback.
		mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
	}

	public void disConnectDev() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
		closeGatt();
		// The flag is reset here directly rather than from a callback.
		isConnect = false;
	}

	/**
	 * 向设备写数据；服务未发现时不写
	 */
	public void writeBytesValue(byte[] value) {
		if (mBluetoothGatt == null || mCharacteristic == null) {
			return;
		}
		mCharacteristic.setValue(value);
		mBluetoothGatt.writeCharacteristic(mCharacteristic);
	}

	public void unRisterBleReceiver() {
		if (receiverRegistered) {
			context.unregisterReceiver(bleReceiver);
			receiverRegistered = false;
		}
	}

	private void registerBleReceiver() {
		if (!receiverRegistered) {
			context.registerReceiver(bleReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
			receiverRegistered = true;
		}
	}

	private void closeGatt() {
		mCharacteristic = null;
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
			// Only STATE_OFF with a live GATT counts as a drop; turning-on, on and turning-off
			// states, and adapter-off with no connection, are ignored.
			if (state == BluetoothAdapter.STATE_OFF && mBluetoothGatt != null) {
				closeGatt();
				if (mListener != null) {
					mListener.bleDisConnect();
				}
			}
		}
	};

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.d(TAG, "connected, discover services");
				// Services must be discovered before the characteristic can be looked up, so the
				// connection is not reported yet.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.d(TAG, "disconnected");
				// With the characteristic cleared, writeBytesValue skips writes until a new
				// discovery; mBluetoothGatt stays until closeGatt.
				mCharacteristic = null;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mListener != null) {
							mListener.bleDisConnect();
						}
					}
				});
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				return;
			}
			// The first service offering the characteristic wins; notifications are enabled for it
			// on the phone side.
			for (BluetoothGattService service : gatt.getServices()) {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID_KEY_DATA_WRITE);
				if (characteristic != null) {
					mCharacteristic = characteristic;
					gatt.setCharacteristicNotification(characteristic, true);
					break;
				}
			}
			if (mCharacteristic == null) {
				return;
			}
			// Enabling locally is not enough, the device's descriptor must be written too; if the
			// descriptor is absent or its write cannot be queued, the connection is reported at
			// once.
			BluetoothGattDescriptor descriptor = mCharacteristic.getDescriptor(UUID_CLIENT_CHARACTERISTIC_CONFIG);
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				if (gatt.writeDescriptor(descriptor)) {
					// 描述符写完后在 onDescriptorWrite 中才算连上
					return;
				}
			}
			postConnected();
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// Writes to other descriptors, and writes arriving after a disconnect cleared
			// mCharacteristic, are ignored.
			if (!UUID_CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid()) || mCharacteristic == null) {
				return;
			}
			postConnected();
		}

		/** 可以收发数据后才算连上 */
		private void postConnected() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.bleConnect();
					}
				}
			});
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// The value is captured before posting; empty notifications are dropped.
			final byte[] value = characteristic.getValue();
			if (value == null || value.length == 0) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.bleData(value);
					}
				}
			});
		}
	};
}

package com.calladex.nice.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.calladex.nice.TestServer;
import com.calladex.nice.device.model.BluetoothLeService;
import com.calladex.nice.device.model.DeviceInputApi;
import com.calladex.nice.device.model.Utils;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.http.FailureBean;
import com.calladex.nice.http.NormalBean;
import com.calladex.nice.utils.bluetooth.BluetoothHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the Bluetooth devices (thermometer BBTX, Doppler DFMX, scale SCAL), which are not rebuilt:
 * Robolectric's Bluetooth shadows (adapter, device, GATT) fed the bytes the app's protocol code reads.
 * A device advertises its name, accepts a GATT connection with the app's write characteristic, and answers
 * each command the app writes with the frames given by {@link #answer}; {@link #send} pushes a frame by
 * itself (a reading). Every command written is kept in {@link #written}.
 */
public class DeviceStandIn {

	public static final UUID CHARACTERISTIC = UUID.fromString("8a848ace-9082-474e-0090-4f1755c695af");

	public final String name;
	public final String mac;
	public final BluetoothDevice device;
	/** Commands (upper-case hex) the app wrote, in order. */
	public final List<String> written = new ArrayList<String>();
	private final Map<String, String[]> answers = new LinkedHashMap<String, String[]>();
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic characteristic;

	/** A phone with Bluetooth LE, switched on. */
	public static BluetoothAdapter phone() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = BluetoothHelper.getBluetoothAdapter();
		shadowOf(adapter).setEnabled(true);
		// The screens ask the BluetoothManager too (the same adapter on a phone; under Robolectric the helper's
		// adapter is the one of the first test's application).
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
		// Robolectric binds only services it is handed: the older screens' Bluetooth service, bound when they open.
		Intent le = new Intent(RuntimeEnvironment.getApplication(), BluetoothLeService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(le,
				le.getComponent(), Robolectric.setupService(BluetoothLeService.class).onBind(le));
		// The app's own binding is delivered on the main looper, as on a phone before the user opens a device screen.
		shadowOf(Looper.getMainLooper()).idle();
		return adapter;
	}

	/** The device bound to the signed-in account on the server (WomanBind/bind_device, as binding does). */
	public static void bindOnServer(int type, String mac) {
		final boolean[] done = {false};
		DeviceInputApi.bindDevice(type, mac, new AsyncTaskListener<NormalBean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				done[0] = true;
			}

			@Override
			public void onSuccess(NormalBean bean) {
			}

			@Override
			public void onFailure(FailureBean failure) {
			}
		});
		TestServer.waitFor(() -> done[0]);
	}

	public DeviceStandIn(String name, String mac) {
		this.name = name;
		this.mac = mac;
		device = BluetoothHelper.getBluetoothAdapter().getRemoteDevice(mac);
		ShadowBluetoothDevice shadow = shadowOf(device);
		shadow.setName(name);
		shadow.setGattConnectionInterceptor(this::connected);
	}

	/** Frames (hex) the device sends back when the app writes a command that starts as the pattern says (a regex). */
	public DeviceStandIn answer(String commandPrefix, String... frames) {
		answers.put(commandPrefix, frames);
		return this;
	}

	/** The device shows up in the phone's LE scans and classic discovery. */
	public void advertise() {
		Set<BluetoothAdapter.LeScanCallback> scans = new HashSet<BluetoothAdapter.LeScanCallback>(
				shadowOf(BluetoothHelper.getBluetoothAdapter()).getLeScanCallbacks());
		scans.addAll(shadowOf(RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter())
				.getLeScanCallbacks());
		for (BluetoothAdapter.LeScanCallback callback : scans) {
			callback.onLeScan(device, -50, new byte[0]);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	/** The device sends a frame on its own. */
	public void send(String frame) {
		if (app == null) {
			return;
		}
		synchronized (characteristic) {
			characteristic.setValue(Utils.hexStr2ByteArray(frame));
			app.onCharacteristicChanged(gatt, characteristic);
		}
	}

	public boolean isConnected() {
		return gatt != null;
	}

	/** The device goes out of range. */
	public void switchOff() {
		if (app != null) {
			app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		}
	}

	private void connected(BluetoothGatt newGatt) {
		gatt = newGatt;
		ShadowBluetoothGatt shadow = shadowOf(newGatt);
		app = shadow.getGattCallback();
		BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
		service.addCharacteristic(characteristic);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(characteristic);
		// A write reaches the device as onCharacteristicWrite on the shadow's callback: answer it there.
		final BluetoothGattCallback appCallback = app;
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
				appCallback.onConnectionStateChange(g, status, state);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				appCallback.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				String command = Utils.bytesToHexString(c.getValue()).toUpperCase();
				written.add(command);
				for (Map.Entry<String, String[]> answer : answers.entrySet()) {
					if (command.matches(answer.getKey() + ".*")) {
						// The device answers a moment after the write, not within it.
						for (String frame : answer.getValue()) {
							new Handler(Looper.getMainLooper()).post(() -> send(frame));
						}
						break;
					}
				}
			}
		});
		// The link comes up after connectGatt has returned, as on a phone.
		new Handler(Looper.getMainLooper()).post(() ->
				appCallback.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
	}
}

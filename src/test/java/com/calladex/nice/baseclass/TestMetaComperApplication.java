package com.calladex.nice.baseclass;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.calladex.nice.utils.bluetooth.BluetoothService;

import org.robolectric.Robolectric;

/**
 * Robolectric uses this in place of MetaComperApplication (its "Test" name rule). Robolectric
 * binds services only to binders it is handed, so the app's Bluetooth service is handed in
 * before the application binds it.
 */
public class TestMetaComperApplication extends MetaComperApplication {

	@Override
	public void onCreate() {
		Intent intent = new Intent(this, BluetoothService.class);
		shadowOf(this).setComponentNameAndServiceForBindService(
				new ComponentName(this, BluetoothService.class),
				Robolectric.setupService(BluetoothService.class).onBind(intent));
		super.onCreate();
	}
}

/*
 * Drives the add-measurement screen in Robolectric with a signed-in user from the test server,
 * reaching it either through the home screen's add button or directly. Its icons are pressed with
 * raw touch events, and each case checks which dialog or screen a press brings up.
 */
package com.calladex.nice.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.device.view.InputDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeAddMeasureTest {

	/**
	 * Sends a press and then a release as two touch events at time 0 and coordinates 0,0, because
	 * these icons are pressed through touch dispatch, not performClick.
	 */
	private static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void beforePregnancyTheFetalHeartIsRefusedAndTemperatureOpensEntry() {
		TestServer.signIn("0");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Waits until the home screen has loaded the device info, so the add screen judges the
		// fetal icon from it.
		TestServer.waitFor(() -> DeviceInfoDatesBean.getDeviceInfo() != null);
		home.findViewById(R.id.home_add).performClick();
		// Builds the add screen from the intent the home button started, so it gets whatever
		// extras that button passes.
		HomeAddMeasure add = Robolectric.buildActivity(HomeAddMeasure.class, shadowOf(home).getNextStartedActivity()).setup().get();

		tap(add.findViewById(R.id.iv_fetal));
		assertNotNull(HomeActivityTest.dialog(add.getString(R.string.fetal_wrong_time_tips)));
		tap(add.findViewById(R.id.iv_tem));
		// Temperature goes to manual entry, and the add screen closes itself after starting it.
		assertEquals(InputDataActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		assertTrue(add.isFinishing());
	}

	@Test
	public void withNoDeviceInfoSavedTemperatureOpensManualEntry() {
		TestServer.signIn("0");
		// Opened before the device list was ever fetched, so no device info is saved.
		HomeAddMeasure add = Robolectric.buildActivity(HomeAddMeasure.class).setup().get();

		tap(add.findViewById(R.id.iv_tem));
		Intent entry = shadowOf(add).getNextStartedActivity();
		assertNotNull("nothing opened", entry);
		assertEquals(InputDataActivity.class.getName(), entry.getComponent().getClassName());
		assertTrue(add.isFinishing());
	}
}

/*
 * After sign-up, the device choice either opens binding for the thermometer, flagged with
 * device_zy, or skips to home. Both taps are made on the same screen, each read off as the next
 * started Intent.
 */
package com.calladex.nice.activate.view.firstlogin;

import static com.calladex.nice.activate.AccountSteps.click;
import static com.calladex.nice.activate.AccountSteps.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.device.view.BindAndInputActivity;
import com.calladex.nice.home.view.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After sign-up, a device to bind, or home. */
@RunWith(RobolectricTestRunner.class)
public class ChooseDeviceTest {

	@Test
	public void thermometerOpensItsBindingAndSkipGoesHome() {
		TestServer.signIn("0");
		ChooseDevice activity = Robolectric.buildActivity(ChooseDevice.class).setup().get();
		click(activity, R.id.rl_zy_device);
		Intent bind = waitForNext(activity);
		assertEquals(BindAndInputActivity.class.getName(), bind.getComponent().getClassName());
		// The default passed here is false, so the check only passes if the screen sets device_zy
		// itself.
		assertTrue(bind.getBooleanExtra("device_zy", false));
		click(activity, R.id.ll_go_home);
		// Skipping leaves no device bound and goes straight to home.
		assertEquals(HomeActivity.class.getName(), waitForNext(activity).getComponent().getClassName());
	}
}

/*
 * Weighs a mother alone and then holding her baby on a simulated scale, and checks that the
 * difference is stored as the baby's weight. setUp registers the scale's MAC in
 * DeviceInfoDatesBean before each screen is built. Both tests run weighMotherThenMotherWithBaby.
 * One opens the screen in baby mode through getStartIntent(true). The other opens the adult screen
 * and switches mode with ll_mode_layout, then checks that the server holds a baby_weight entry and
 * no weight entry.
 */
package com.calladex.nice.device.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.device.DeviceStandIn;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.greendao.BabyWeightHelper;
import com.calladex.nice.healthData.view.HealthDataDetailActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class MeasureByDeviceTzcTest {

	private DeviceStandIn scale;
	private NiceServer.User user;

	@Before
	public void setUp() {
		// The user handle lets the second test inspect what the server stored.
		user = TestServer.signIn("3");
		DeviceStandIn.phone();
		scale = new DeviceStandIn("SCAL01", "C8:FD:19:00:00:03")
				.answer("AC0682", "a7039a").answer("AC038D", "a7049500");
		DeviceInfoDatesBean bound = new DeviceInfoDatesBean();
		bound.setMacTzc(scale.mac);
		DeviceInfoDatesBean.setDeviceInfo(bound);
	}

	@Test
	public void motherHoldingHerBabySavesTheDifferenceAsTheBabysWeight() {
		MeasureByDeviceTzc screen = Robolectric.buildActivity(MeasureByDeviceTzc.class,
				MeasureByDeviceTzc.getStartIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
		weighMotherThenMotherWithBaby(screen);
	}

	@Test
	public void babyModeChosenOnTheAdultsScreenSavesTheBabysWeight() {
		MeasureByDeviceTzc screen = Robolectric.buildActivity(MeasureByDeviceTzc.class,
				MeasureByDeviceTzc.getStartIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
		screen.findViewById(R.id.ll_mode_layout).performClick();
		weighMotherThenMotherWithBaby(screen);
		assertEquals("7.0", user.data.getAsJsonArray("baby_weight").get(0).getAsJsonObject().get("weight").getAsString());
		// No adult weight series exists on the server, so the reading went only to baby_weight.
		assertNull(user.data.get("weight"));
	}

	private void weighMotherThenMotherWithBaby(MeasureByDeviceTzc screen) {
		// The AC038D write shows the app has connected to the scale before any weight frame is
		// sent.
		TestServer.waitFor(() -> scale.written.contains("AC038D"));
		TextView shown = screen.findViewById(R.id.tv_result_tzc);

		// A moving frame already updates the display to 60.0; the next, steady frame for the same
		// weight is what fixes the mother's weight.
		scale.send("a7069d177000"); // 60.00 kg, still moving
		TestServer.waitFor(() -> "60.0".contentEquals(shown.getText()));
		scale.send("a70696177000"); // steady: the mother alone
		// idleFor moves the looper clock four seconds on, running delayed work posted after the
		// steady reading before the next weighing starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		scale.send("a7069d1a2c00"); // 67.00 kg, the mother holding the baby
		scale.send("a706961a2c00");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		TestServer.waitFor(screen::isFinishing);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(HealthDataDetailActivity.class.getName(), detail.getComponent().getClassName());
		// 67.00 − 60.00 = 7.0 kg, read back from BabyWeightHelper with a 0.001 tolerance.
		assertEquals(7.0f, BabyWeightHelper.getLatelyDataOfNumber(1).get(0).getWeight(), 0.001f);
	}
}

/*
 * Measures fetal heart rate with a simulated doppler through the full count-down and checks the
 * value that is saved. The screen is opened with the extras used for a bound device, and the test
 * waits until the app has written to the device. Three frames are sent: two heart rates and one
 * lost beat. The count-down follows the wall clock, so the test idles the main looper and sleeps
 * in 100 ms steps until the done button shows.
 */
package com.calladex.nice.device.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.device.DeviceStandIn;
import com.calladex.nice.healthData.view.HealthDataDetailActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class MeasureByDeviceTxyTest {

	@Test
	public void listenForAMinuteAndSaveTheAverageHeartRate() throws Exception {
		NiceServer.User user = TestServer.signIn("2");
		DeviceStandIn.phone();
		DeviceStandIn doppler = new DeviceStandIn("DFMX01", "C8:FD:19:00:00:02").answer("AB0680", "a6039a");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeasureByDeviceTxy.class)
				.putExtra("device_tx", true).putExtra("device_address", doppler.mac);
		MeasureByDeviceTxy screen = Robolectric.buildActivity(MeasureByDeviceTxy.class, intent).setup().get();
		// A non-empty written list means the app has connected and sent its first command.
		TestServer.waitFor(() -> doppler.written.size() > 0);
		// Posted UI work is flushed before the start button is clicked.
		shadowOf(Looper.getMainLooper()).idle();

		screen.findViewById(R.id.but_start_measure).performClick(); // "skip the guide"
		doppler.send("a604958c"); // 140 bpm
		doppler.send("a6049590"); // 144 bpm
		TestServer.waitFor(() -> "144".contentEquals(((TextView) screen.findViewById(R.id.tv_tw_data)).getText()));
		doppler.send("a6049500"); // lost the heartbeat for a moment
		// A lost-beat frame blanks the live value to "--".
		TestServer.waitFor(() -> "--".contentEquals(((TextView) screen.findViewById(R.id.tv_tw_data)).getText()));

		// The count-down runs a minute on the wall clock before "done" shows.
		View done = screen.findViewById(R.id.but_end_measure);
		// At most 700 × 100 ms = 70 s, ten seconds beyond the minute; the loop stops as soon as
		// the button is visible.
		for (int i = 0; i < 700 && done.getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		done.performClick();
		TestServer.waitFor(screen::isFinishing);
		assertEquals(HealthDataDetailActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		JsonObject saved = user.data.getAsJsonArray("fetal").get(0).getAsJsonObject();
		// (140 + 144) / 2 = 142, so the lost-beat frame is left out of the saved average.
		assertEquals("142", saved.get("fetal").getAsString());
	}
}

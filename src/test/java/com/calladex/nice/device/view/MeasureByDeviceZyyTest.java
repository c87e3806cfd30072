/*
 * Drives the thermometer screen with a simulated device. setUp opens MeasureByDeviceZyy with a
 * bound thermometer's extras and waits for the app to write AA0391, so each test starts on a live
 * connection. The first test sends a rising reading and a final reading, then checks the °F
 * display, the saved record and the analysis screen it opens. The second sends six wrong frames
 * after a reading and expects the bad-data dialog. texts walks a view tree depth-first, and sleep
 * paces polling.
 */
package com.calladex.nice.device.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.device.DeviceStandIn;
import com.calladex.nice.healthData.view.NewHealthDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class MeasureByDeviceZyyTest {

	private NiceServer.User user;
	private DeviceStandIn thermometer;
	private MeasureByDeviceZyy screen;
	private TextView reading;

	@Before
	public void setUp() {
		user = TestServer.signIn("0");
		DeviceStandIn.phone();
		thermometer = new DeviceStandIn("BBTX01", "C8:FD:19:00:00:01").answer("AA0687", "a5039a");
		// As the home screen's "add a measurement" opens it for a bound thermometer.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeasureByDeviceZyy.class)
				.putExtra("device_zy", true).putExtra("device_address", thermometer.mac);
		screen = Robolectric.buildActivity(MeasureByDeviceZyy.class, intent).setup().get();
		reading = screen.findViewById(R.id.tv_tw_data);
		TestServer.waitFor(() -> thermometer.written.contains("AA0391"));
	}

	@Test
	public void liveReadingThenResultIsSavedAndItsAnalysisOpens() throws Exception {
		thermometer.send("a5059d0e6b"); // rising: 36.91 °C, shown in °F (English default)
		// 36.91 × 1.8 + 32 = 98.438, shown rounded to 98.44.
		TestServer.waitFor(() -> "98.44".contentEquals(reading.getText()));
		assertEquals(screen.getString(R.string.measuring), ((TextView) screen.findViewById(R.id.device_title1)).getText().toString());
		thermometer.send("a5069c010e6f"); // done: 36.95 °C
		// 36.95 × 1.8 + 32 = 98.51.
		TestServer.waitFor(() -> "98.51".contentEquals(reading.getText()));

		// The progress ring finishes on its own clock, then the reading is saved and analysed.
		TestServer.waitFor(() -> { sleep(); return screen.isFinishing(); });
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewHealthDetailActivity.class.getName(), detail.getComponent().getClassName());
		String tid = detail.getStringExtra(NewHealthDetailActivity.INTENT_TID_KEY);
		// The tid handed to the detail screen must equal the saved record's tid, tying the
		// analysis to the record just stored.
		assertEquals(tid, user.data.getAsJsonArray("temperature").get(0).getAsJsonObject().get("tid").getAsString());
		// The record stores Celsius, 36.95, although the screen showed Fahrenheit.
		assertEquals("36.95", user.data.getAsJsonArray("temperature").get(0).getAsJsonObject().get("tiwen").getAsString());
	}

	@Test
	public void sixWrongWayFramesAfterAReadingWarnOfBadData() {
		thermometer.send("a5059d0e6b");
		for (int i = 0; i < 6; i++) {
			thermometer.send("a5039b");
		}
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(screen.getString(R.string.fertility_tracker_data_error_warning)));
		// After the warning the live reading is cleared to "--".
		assertEquals("--", reading.getText().toString());
	}

	/**
	 * Adds a TextView's own text, then recurses into each child when the view is a ViewGroup; for
	 * any other view the loop ends at once, so parents come before their children.
	 */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	private static void sleep() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			// An interruption is turned into an AssertionError so the test fails instead of
			// polling without the pause.
			throw new AssertionError(e);
		}
	}
}

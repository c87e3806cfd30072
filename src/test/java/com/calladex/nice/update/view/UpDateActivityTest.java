/*
 * Runs UpDateActivity against a DeviceStandIn thermometer that replies to the commands the screen
 * writes. Three cases are covered: a full successful update, a block the device refuses, and a
 * pause and resume partway through. start writes a firmware file of the given size and launches
 * the screen with its path, the device MAC and version 2.1. text and click walk a dialog's view
 * tree to read its labels or press a button by label.
 */
package com.calladex.nice.update.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.device.DeviceStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class UpDateActivityTest {

	@Test
	public void firmwareGoesOverBlockByBlockAndTheNewVersionIsSaved() throws Exception {
		NiceServer.User user = TestServer.signIn("0");
		DeviceStandIn.phone();
		// Replies are keyed by command; the block key "AA..A1" leaves two characters open, as the
		// count below does, so one reply serves every block.
		DeviceStandIn thermometer = new DeviceStandIn("BBTX01", "C8:FD:19:00:06:01").answer("AA0687", "a5039a")
				.answer("AA07A0", "a504a000").answer("AA..A1", "a504a100").answer("AA05A2", "a504a200");
		// The device is bound to slot 1 of the user's devices on the server, which is where the
		// new version is checked for after success.
		DeviceStandIn.bindOnServer(1, thermometer.mac);
		// 40 bytes go as blocks of 15, 15 and 10.
		UpDateActivity screen = start(thermometer, 40).get();

		TestServer.waitFor(() -> text(ShadowDialog.getLatestDialog()).contains(screen.getString(R.string.firmware_upgrade_success)));
		assertEquals("100%", ((TextView) screen.findViewById(R.id.update_progress_date)).getText().toString());
		// the start with the size (40), three blocks of at most 15 bytes, the end with the byte sum (70 + 70 + 45 = 185)
		assertTrue(thermometer.written.contains("AA07A000000028"));
		assertEquals(3, thermometer.written.stream().filter(c -> c.matches("AA..A1.*")).count());
		assertTrue(thermometer.written.contains("AA05A200B9"));
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.commit));
		// Pressing commit on the success dialog ends the screen with result code 1.
		assertEquals(1, shadowOf(screen).getResultCode());
		// The version reaches the server after the dialog, so the test polls for the key.
		TestServer.waitFor(() -> user.data.getAsJsonObject("devices").getAsJsonObject("1").has("version"));
		// The float extra 2.1f is stored as the string "2.1".
		assertEquals("2.1", user.data.getAsJsonObject("devices").getAsJsonObject("1").get("version").getAsString());
	}

	@Test
	public void aBlockTheDeviceRefusesFailsTheUpdateWithARetry() throws Exception {
		TestServer.signIn("0");
		DeviceStandIn.phone();
		DeviceStandIn thermometer = new DeviceStandIn("BBTX01", "C8:FD:19:00:06:02").answer("AA0687", "a5039a")
				.answer("AA07A0", "a504a000").answer("AA..A1", "a504a101");
		// 20 bytes make two blocks, 15 and 5; the first one already draws the refusal.
		UpDateActivity screen = start(thermometer, 20).get();
		TestServer.waitFor(() -> text(ShadowDialog.getLatestDialog()).contains(screen.getString(R.string.firmware_upgrade_failed)));
		assertTrue(text(ShadowDialog.getLatestDialog()).contains(screen.getString(R.string.retry)));
	}

	@Test
	public void theUpdateGoesOnWhenTheScreenIsHiddenAndShownAgainMidway() throws Exception {
		TestServer.signIn("0");
		DeviceStandIn.phone();
		DeviceStandIn thermometer = new DeviceStandIn("BBTX01", "C8:FD:19:00:06:03").answer("AA0687", "a5039a")
				.answer("AA07A0", "a504a000");
		ActivityController<UpDateActivity> controller = start(thermometer, 40);
		// The first block is on its way when the user presses home and comes back; then the device answers it.
		TestServer.waitFor(() -> thermometer.written.stream().anyMatch(c -> c.matches("AA..A1.*")));
		// Runs the full hide-and-return lifecycle on the same activity instance while the block is
		// still pending.
		controller.pause().stop().restart().start().resume();
		// The remaining replies are registered first, then the pending block's answer is pushed
		// with send.
		thermometer.answer("AA..A1", "a504a100").answer("AA05A2", "a504a200").send("a504a100");
		TestServer.waitFor(() -> text(ShadowDialog.getLatestDialog()).contains(controller.get().getString(R.string.firmware_upgrade_success)));
	}

	/** As the device screen starts it: the downloaded firmware file, the thermometer and the new version. */
	private static ActivityController<UpDateActivity> start(DeviceStandIn device, int size) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "nice_device_version/device_version.bin");
		file.getParentFile().mkdirs();
		byte[] firmware = new byte[size];
		for (int i = 0; i < size; i++) {
			// The pattern repeats every 15 bytes as 0 to 9 then five 5s, so a full block sums to
			// 70 and the 40-byte file to 70 + 70 + 45.
			firmware[i] = (byte) (i % 15 < 10 ? i % 15 : 5);
		}
		Files.write(file.toPath(), firmware);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpDateActivity.class)
				.putExtra("folderPath", file.getPath()).putExtra("mac", device.mac).putExtra("version", 2.1f);
		// setup() creates, starts and resumes the screen; the controller is returned so a test can
		// drive the lifecycle later.
		return Robolectric.buildActivity(UpDateActivity.class, intent).setup();
	}

	private static String text(Dialog dialog) {
		StringBuilder all = new StringBuilder();
		// A missing or hidden dialog yields an empty string, so the waits keep polling instead of
		// failing on null.
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), all);
		}
		return all.toString();
	}

	private static void collect(View view, StringBuilder all) {
		if (view instanceof TextView) {
			all.append(((TextView) view).getText()).append('\n');
		}
		// The ViewGroup check sits in the loop condition, so a leaf ends the recursion; views are
		// read depth first, parent before children.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), all);
		}
	}

	private static boolean click(View view, String label) {
		// Only the first matching view is clicked; if it has no click listener, performClick
		// returns false and the search goes on to later siblings.
		if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), label)) {
				return true;
			}
		}
		return false;
	}
}

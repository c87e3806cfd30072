/*
 * Exercises the debug tools. Typing a MAC suffix shows a four-character bind code, and
 * DeviceDebugActivity opens DeviceConnectActivity for an advertising device once the full code
 * typed is right; with a wrong first part nothing is opened. The connect screen shows live
 * readings, writes a light command and saves its frame log, which DeviceCheckLogActivity lists. A
 * second test checks that destroying DeviceConnectActivity unbinds the ServiceConnection it holds.
 * type feeds text one character at a time.
 */
package com.calladex.nice.device_debug.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.device.DeviceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceDebugActivityTest {

	@Test
	public void theBindCodeOfAMacFindsItsDeviceWhoseFramesAreLoggedAndSaved() {
		TestServer.signIn("0");
		DeviceStandIn.phone();
		DeviceStandIn other = new DeviceStandIn("BBTX0B07", "C8:FD:19:00:0B:07");
		DeviceStandIn wanted = new DeviceStandIn("BBTX0A01", "C8:FD:19:00:0A:01").answer("AA0687", "a5039a");
		DeviceDebugActivity debug = Robolectric.buildActivity(DeviceDebugActivity.class).setup().get();

		// "0A01" is the last four hex digits of wanted's MAC, C8:FD:19:00:0A:01.
		type(debug.findViewById(R.id.ed_mac), "0A01");
		String code = ((TextView) debug.findViewById(R.id.tv_bind_code)).getText().toString();
		assertEquals(4, code.length());
		// The six-digit code on the device: a check of its last three hex digits (A + 0 * 2 + 1 * 3 = 13), then that code.
		type(debug.findViewById(R.id.ed_bind_code), "14" + code); // mistyped first
		other.advertise();
		wanted.advertise();
		// With the wrong code both advertising devices are still listed, two rows, but no screen
		// is started.
		assertEquals(2, ((ListView) debug.findViewById(R.id.device_list)).getAdapter().getCount());
		assertNull(shadowOf(debug).getNextStartedActivity());

		((EditText) debug.findViewById(R.id.ed_bind_code)).setText("");
		type(debug.findViewById(R.id.ed_bind_code), "13" + code);
		// A fresh advertisement from wanted, with the right code typed, is what starts the connect
		// screen.
		wanted.advertise();
		Intent next = shadowOf(debug).getNextStartedActivity();
		assertEquals(wanted.mac, next.getStringExtra("device_address"));

		DeviceConnectActivity connect = Robolectric.buildActivity(DeviceConnectActivity.class, next).setup().get();
		TestServer.waitFor(() -> "已连接".contentEquals(((TextView) connect.findViewById(R.id.device_debug_state)).getText()));
		wanted.send("a5059d0e6b");
		TestServer.waitFor(() -> "36.91".contentEquals(((TextView) connect.findViewById(R.id.tv_real_time_data)).getText()));
		connect.findViewById(R.id.light_orange).performClick();
		// Clicking light_orange makes the app write AA048601 to the device.
		assertTrue(wanted.written.contains("AA048601"));

		connect.findViewById(R.id.but_save).performClick();
		connect.findViewById(R.id.btn_check).performClick();
		DeviceCheckLogActivity log = Robolectric.buildActivity(DeviceCheckLogActivity.class,
				shadowOf(connect).getNextStartedActivity()).setup().get();
		ListView lines = log.findViewById(R.id.log_list);
		StringBuilder all = new StringBuilder();
		// Every log item is joined with newlines, so a failing assertion prints the whole log.
		for (int i = 0; i < lines.getAdapter().getCount(); i++) {
			all.append(lines.getAdapter().getItem(i)).append('\n');
		}
		// A received frame is logged behind a "----" prefix.
		assertTrue(all.toString(), all.toString().contains("----a5059d0e6b"));
	}

	@Test
	public void closingTheDeviceScreenUnbindsItsService() {
		DeviceStandIn.phone();
		ActivityController<DeviceConnectActivity> controller = Robolectric.buildActivity(DeviceConnectActivity.class).setup();
		// The connection is read by reflection before destruction so it can be found in the shadow
		// application's list of unbound connections.
		ServiceConnection connection = ReflectionHelpers.getField(controller.get(), "mServiceConnection");
		controller.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(connection));
	}

	/** Typed one character at a time, as a keyboard does. */
	private static void type(EditText field, String text) {
		// Appending char by char fires the field's text listeners once per character, as
		// keystrokes would.
		for (char c : text.toCharArray()) {
			field.append(String.valueOf(c));
		}
	}
}

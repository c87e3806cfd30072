/*
 * Robolectric tests of the device pairing screens, driven by DeviceStandIn objects that advertise
 * over shadowed Bluetooth and accept GATT connections. The main test walks from the ConnectDevice
 * scan list to ConnectingDevice, then BindDevice, then MeasureByDeviceTxy. It builds each next
 * activity from the Intent the previous one started, and checks the bound mac both locally and on
 * TestServer. The other tests cover closing the connection, a code no device matches, and the
 * buttons of BuyDevice and MeasureFail.
 */
package com.calladex.nice.device.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.device.DeviceStandIn;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.device_debug.util.JudgeBindCode;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectDeviceTest {

	/**
	 * Index i holds the id of the key for digit i, so a digit character maps to its key by digit -
	 * '0'; for example '6' - '0' = 6 gives keyboard_6.
	 */
	private static final int[] KEYS = {R.id.keyboard_0, R.id.keyboard_1, R.id.keyboard_2, R.id.keyboard_3, R.id.keyboard_4,
			R.id.keyboard_5, R.id.keyboard_6, R.id.keyboard_7, R.id.keyboard_8, R.id.keyboard_9};

	@Test
	public void pickTheDopplerConnectAndBindItByItsSixDigitCode() {
		NiceServer.User user = TestServer.signIn("2");
		// Enables LE, both adapters and the BluetoothLeService binding before any screen opens.
		DeviceStandIn.phone();
		// A second Doppler with another mac, so the list has two entries and the right one must be
		// picked and bound.
		DeviceStandIn other = new DeviceStandIn("META-DFMX0B08", "C8:FD:19:00:0B:08");
		DeviceStandIn doppler = new DeviceStandIn("META-DFMX0A02", "C8:FD:19:00:0A:02");
		ConnectDevice search = Robolectric.buildActivity(ConnectDevice.class,
				new Intent(RuntimeEnvironment.getApplication(), ConnectDevice.class).putExtra("device_tx", true)).setup().get();
		// advertise only reaches LE scan callbacks registered at that moment, so the scan is
		// started before the devices advertise.
		search.onRefresh(); // pulled down
		other.advertise();
		doppler.advertise();
		ListView found = search.findViewById(R.id.search_list);
		// Polled until both advertised devices are listed.
		TestServer.waitFor(() -> found.getAdapter().getCount() == 2);
		// Position 1 is the second entry; the title check below expects the doppler, which
		// advertised second.
		found.getAdapter().getView(1, null, found).performClick();

		ConnectingDevice connecting = Robolectric.buildActivity(ConnectingDevice.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		assertEquals("META-DFMX0A02", ((TextView) connecting.findViewById(R.id.device_title_second)).getText().toString());
		// Each poll advances the main looper 100 ms so that posted Bluetooth callbacks, such as
		// the link coming up, can run. peek leaves the started Intent in place, so
		// getNextStartedActivity can still take it afterwards.
		TestServer.waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(connecting).peekNextStartedActivity() != null; });
		BindDevice bind = Robolectric.buildActivity(BindDevice.class, shadowOf(connecting).getNextStartedActivity()).setup().get();

		// The code on the label: a check of the last three hex digits (A + 0 * 2 + 2 * 3 = 16), then the code of the mac.
		for (char digit : ("16" + JudgeBindCode.getCollectBindCode("0A02")).toCharArray()) {
			bind.findViewById(KEYS[digit - '0']).performClick();
		}
		// BindDevice searches again once the code is in, so both devices advertise again; only the
		// doppler's mac should end up bound.
		other.advertise();
		doppler.advertise();
		// Polled until BindDevice finishes, by which point it has started the measuring screen.
		TestServer.waitFor(bind::isFinishing);
		assertEquals(MeasureByDeviceTxy.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		assertEquals(doppler.mac, DeviceInfoDatesBean.getDeviceInfo().getMacTxy());
		// The server keeps the bound mac under devices, key "2".
		assertEquals(doppler.mac, user.data.getAsJsonObject("devices").getAsJsonObject("2").get("mac").getAsString());
	}

	@Test
	public void theConnectingScreenClosesItsConnectionWhenItGoes() {
		DeviceStandIn.phone();
		DeviceStandIn doppler = new DeviceStandIn("META-DFMX0A05", "C8:FD:19:00:0A:05");
		ActivityController<ConnectingDevice> controller = Robolectric.buildActivity(ConnectingDevice.class, new Intent(
				RuntimeEnvironment.getApplication(), ConnectingDevice.class).putExtra("device_address", doppler.mac)).setup();
		// Closing the screen and running its lifecycle through destroy must leave closed the first
		// GATT that was opened for the doppler. Setting up the screen with device_address is what
		// opened that GATT.
		controller.get().findViewById(R.id.bind_close).performClick();
		controller.pause().stop().destroy();
		assertTrue(shadowOf(shadowOf(doppler.device).getBluetoothGatts().get(0)).isClosed());
	}

	@Test
	public void aCodeNoDeviceAnswersShowsTheNotFoundTips() {
		TestServer.signIn("2");
		DeviceStandIn.phone();
		DeviceStandIn doppler = new DeviceStandIn("META-DFMX0A03", "C8:FD:19:00:0A:03");
		BindDevice bind = Robolectric.buildActivity(BindDevice.class, new Intent(RuntimeEnvironment.getApplication(),
				BindDevice.class).putExtra("device_tx", true)).setup().get();
		// The code 123456 belongs to none of the devices in this test.
		for (int key : new int[] {R.id.keyboard_1, R.id.keyboard_2, R.id.keyboard_3, R.id.keyboard_4, R.id.keyboard_5, R.id.keyboard_6}) {
			bind.findViewById(key).performClick();
		}
		// The doppler is nearby but does not carry the typed code.
		doppler.advertise();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // the search gives up after ten seconds
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The not-found tips are located by their text among the dialog's views, gathered with
		// MeasureByDeviceZyyTest.texts.
		assertTrue(MeasureByDeviceZyyTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(bind.getString(R.string.undetected_device)));
	}

	@Test
	public void theBuyPageOpensTheShopOrBindingAndAFailedMeasureMeasuresAgain() {
		DeviceStandIn.phone();
		BuyDevice buy = Robolectric.buildActivity(BuyDevice.class,
				new Intent(RuntimeEnvironment.getApplication(), BuyDevice.class).putExtra("device_tx", true)).setup().get();
		buy.findViewById(R.id.but_buy).performClick();
		// getNextStartedActivity consumes each Intent, so each click's Intent is read right after
		// that click.
		assertEquals(1055, shadowOf(buy).getNextStartedActivity().getIntExtra("webType", 0));
		buy.findViewById(R.id.but_bind).performClick();
		Intent open = shadowOf(buy).getNextStartedActivity();
		assertEquals(OpenDevice.class.getName(), open.getComponent().getClassName());
		// The device_tx flag is passed on to OpenDevice.
		assertTrue(open.getBooleanExtra("device_tx", false));

		MeasureFail fail = Robolectric.buildActivity(MeasureFail.class, new Intent(RuntimeEnvironment.getApplication(),
				MeasureFail.class).putExtra("device_address", "C8:FD:19:00:0A:04")).setup().get();
		// Measuring again opens MeasureByDeviceZyy and keeps the failed device's address.
		fail.findViewById(R.id.but_measure_again).performClick();
		Intent again = shadowOf(fail).getNextStartedActivity();
		assertEquals(MeasureByDeviceZyy.class.getName(), again.getComponent().getClassName());
		assertEquals("C8:FD:19:00:0A:04", again.getStringExtra("device_address"));
	}
}

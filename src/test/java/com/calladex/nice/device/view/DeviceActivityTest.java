package com.calladex.nice.device.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.device.DeviceStandIn;
import com.calladex.nice.device.model.DeviceInfoDatesBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

	@Test
	public void boundDevicesShowOnlineAndTheDetailReadsTheBatteryAndUnbinds() {
		TestServer.signIn("2");
		DeviceStandIn.phone();
		DeviceStandIn zyy = new DeviceStandIn("BBTX07", "C8:FD:19:00:07:01")
				.answer("AA0687", "a5039a").answer("AA0385", "a504973c");
		// txy is given no replies, so for it the test checks only the state that advertising
		// produces.
		DeviceStandIn txy = new DeviceStandIn("DFMX07", "C8:FD:19:00:07:02");
		DeviceStandIn.bindOnServer(1, zyy.mac);
		DeviceStandIn.bindOnServer(2, txy.mac);
		DeviceInfoDatesBean bound = new DeviceInfoDatesBean();
		bound.setMacByy(zyy.mac);
		bound.setMacTxy(txy.mac);
		DeviceInfoDatesBean.setDeviceInfo(bound);

		DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class).setup().get();
		// Checking 离线 before any advertisement shows that the later 在线 comes from the scan and not
		// from the binding alone.
		assertEquals("离线", ((TextView) devices.findViewById(R.id.zy_statee)).getText().toString());
		zyy.advertise();
		txy.advertise();
		TestServer.waitFor(() -> "在线".contentEquals(((TextView) devices.findViewById(R.id.zy_statee)).getText())
				&& "在线".contentEquals(((TextView) devices.findViewById(R.id.tx_state)).getText()));

		devices.findViewById(R.id.zy_name).performClick();
		// Robolectric records started activities without launching them, so the intent is taken
		// from the shadow and built by hand.
		Intent next = shadowOf(devices).getNextStartedActivity();
		DeviceDetail detail = Robolectric.buildActivity(DeviceDetail.class, next).setup().get();
		TestServer.waitFor(() -> "60%".contentEquals(((TextView) detail.findViewById(R.id.tv_device_battery)).getText()));
		assertEquals("在线", ((TextView) detail.findViewById(R.id.tv_device_status)).getText().toString());

		detail.findViewById(R.id.device_unbind_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
		TestServer.waitFor(detail::isFinishing);
		assertEquals("unbound", ShadowToast.getTextOfLatestToast());
		// Unbinding zyy empties the macByy slot to an empty string, while macTxy still holds txy's
		// MAC.
		assertEquals("", DeviceInfoDatesBean.getDeviceInfo().getMacByy());
		assertEquals(txy.mac, DeviceInfoDatesBean.getDeviceInfo().getMacTxy());
	}
}

package com.calladex.nice.device.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.device.DeviceStandIn;
import com.calladex.nice.device.model.DeviceInfoDatesBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

	private DeviceStandIn zyy;
	private DeviceStandIn tzc;

	@Before
	public void setUp() {
		TestServer.signIn("0");
		DeviceStandIn.phone();
		zyy = new DeviceStandIn("BBTX01", "C8:FD:19:00:00:01")
				.answer("AA0687", "a5039a").answer("AA0385", "a5049750").answer("AA038E", "a5077e00000015");
		tzc = new DeviceStandIn("SCAL01", "C8:FD:19:00:00:03")
				.answer("AC0682", "a7039a").answer("AC0385", "a7049714");
	}

	@Test
	public void boundDevicesShowOnlineWithBatteryAndOneIsUnbound() {
		// Types 1 and 3 are bound here, so rows 0 and 2 come online and the row at index 1 stays
		// Not bound.
		DeviceStandIn.bindOnServer(1, zyy.mac);
		DeviceStandIn.bindOnServer(3, tzc.mac);
		// What Home keeps from WomanBind/get_bind_info.
		DeviceInfoDatesBean bound = new DeviceInfoDatesBean();
		bound.setMacByy(zyy.mac);
		bound.setMacTzc(tzc.mac);
		DeviceInfoDatesBean.setDeviceInfo(bound);

		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.list_view);
		// Row 2's ll_battery must be visible as part of the wait, so the list is asserted only
		// after battery data has reached that row.
		TestServer.waitFor(() -> status(rows, 0).equals("Online") && status(rows, 2).equals("Online")
				&& rows.getChildAt(2).findViewById(R.id.ll_battery).getVisibility() == View.VISIBLE);
		assertEquals("Not bound", status(rows, 1));

		// Clicking the view at position 0 starts DeviceInfoActivity for zyy; the recorded intent
		// is then built into the activity.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, next).setup().get();
		TestServer.waitFor(() -> "Online".contentEquals(((TextView) info.findViewById(R.id.tv_status)).getText()));
		assertEquals("C8:FD:19:00:00:01", ((TextView) info.findViewById(R.id.tv_address)).getText().toString());
		// 80 %: four bars of four.
		TestServer.waitFor(() -> info.findViewById(R.id.bat_four).getVisibility() == View.VISIBLE);

		info.findViewById(R.id.tv_unbind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
		TestServer.waitFor(info::isFinishing);
		// Unbinding empties only the macByy slot; macTzc keeps the tzc MAC.
		assertEquals("", DeviceInfoDatesBean.getDeviceInfo().getMacByy());
		assertEquals(tzc.mac, DeviceInfoDatesBean.getDeviceInfo().getMacTzc());
	}

	@Test
	public void unbindingADeviceTheServerDoesNotHoldShowsItsMessage() {
		// Nothing is bound on the server in this test, so the unbind request is refused and the
		// server's message comes back as a toast.
		DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class,
				DeviceInfoActivity.getStartIntent(RuntimeEnvironment.getApplication(), 3, tzc.mac)).setup().get();
		info.findViewById(R.id.tv_unbind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
		TestServer.waitFor(() -> "device not bound".equals(ShadowToast.getTextOfLatestToast()));
		// A refused unbind leaves the info screen open.
		assertTrue(!info.isFinishing());
	}

	/**
	 * Returns "" when the row's child view is null (not laid out yet), so the waitFor conditions
	 * can call equals without a null check.
	 */
	private static String status(ListView rows, int row) {
		View v = rows.getChildAt(row);
		return v == null ? "" : ((TextView) v.findViewById(R.id.tv_status)).getText().toString();
	}
}

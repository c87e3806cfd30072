package com.calladex.nice.device.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.device.DeviceStandIn;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.utils.UnitUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class SearchAndBindActivityTest {

	@Before
	public void setUp() {
		DeviceStandIn.phone();
	}

	private static DeviceStandIn scale(String mac) {
		return new DeviceStandIn("SCAL02", mac).answer("AC0682", "a7039a").answer("AC038D", "a7049501").answer("AC048C", "a70392");
	}

	@Test
	public void findTheScaleWeighBindAndPickKilograms() {
		NiceServer.User user = TestServer.signIn("2");
		DeviceStandIn scale = scale("C8:FD:19:00:02:03");
		BindAndInputActivity start = Robolectric.buildActivity(BindAndInputActivity.class,
				BindAndInputActivity.getStartIntentTzc(RuntimeEnvironment.getApplication(), false)).setup().get();
		start.findViewById(R.id.but_bind).performClick();
		SearchAndBindActivity search = Robolectric.buildActivity(SearchAndBindActivity.class,
				shadowOf(start).getNextStartedActivity()).setup().get();

		scale.advertise();
		TestServer.waitFor(() -> scale.written.contains("AC038D"));
		scale.send("a7069d157c01"); // 55.00 kg, the scale set to pounds
		// The frame carries the pounds setting, so the live result shows 121.0 rather than
		// kilograms.
		TestServer.waitFor(() -> "121.0".contentEquals(((TextView) search.findViewById(R.id.tv_result_tzc)).getText()));
		// The steady frame is what brings up the bind dialog.
		scale.send("a70696157c01");
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog bind = ShadowDialog.getLatestDialog();
		assertEquals("(121.0 lb)", ((TextView) bind.findViewById(R.id.tv_answer)).getText().toString());
		bind.findViewById(R.id.dialog_two_yes).performClick();

		TestServer.waitFor(search::isFinishing);
		assertEquals(scale.mac, DeviceInfoDatesBean.getDeviceInfo().getMacTzc());
		// The server keeps the binding under devices, then key "3", then mac.
		assertEquals(scale.mac, user.data.getAsJsonObject("devices").getAsJsonObject("3").get("mac").getAsString());
		Intent next = shadowOf(search).getNextStartedActivity();
		ChoseUnitActivity units = Robolectric.buildActivity(ChoseUnitActivity.class, next).setup().get();
		units.findViewById(R.id.tv_kg).performClick();
		// rl_start_measure appearing marks the unit choice as finished before the written commands
		// and UnitUtil are checked.
		TestServer.waitFor(() -> units.findViewById(R.id.rl_start_measure).getVisibility() == View.VISIBLE);
		assertTrue(scale.written.contains("AC048C00"));
		assertEquals(UnitUtil.Unit.KG, UnitUtil.getUnit());
	}

	@Test
	public void aScaleBoundToAnotherAccountCannotBeBound() {
		DeviceStandIn scale = scale("C8:FD:19:00:02:04");
		TestServer.signIn("2");
		SearchAndBindActivity first = search(scale);
		TestServer.waitFor(first::isFinishing);
		// Signing in again before the second attempt; the same scale was bound in the first
		// attempt.
		TestServer.signIn("2");
		SearchAndBindActivity second = search(scale);
		// The wait needs a showing dialog that has dialog_two_content, so a dialog without that
		// view does not end it.
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_content) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		assertEquals(second.getString(R.string.bind_by_other),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_content)).getText().toString());
	}

	private static SearchAndBindActivity search(DeviceStandIn scale) {
		// Clearing ShadowDialog makes getLatestDialog refer only to dialogs from this attempt.
		ShadowDialog.reset();
		SearchAndBindActivity search = Robolectric.buildActivity(SearchAndBindActivity.class,
				SearchAndBindActivity.getStartIntent(RuntimeEnvironment.getApplication(), 3, false)).setup().get();
		int before = scale.written.size();
		scale.advertise();
		TestServer.waitFor(() -> scale.written.subList(before, scale.written.size()).contains("AC038D"));
		// Only a steady frame is sent, which is enough to bring up the bind dialog.
		scale.send("a70696157c01");
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
		return search;
	}
}

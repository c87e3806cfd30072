/*
 * Tests the unit settings screen: choosing weight and temperature units, and how the weight unit
 * depends on a bound scale. The device that DeviceInfoDatesBean holds decides the path. With no
 * device bound, a pick applies at once. With a bound but unconnected scale, the row only shows a
 * dialog. With a connected scale, the unit is sent to the scale and shown only after the scale's
 * reply. The pick helper opens a row's NumberPicker popup, sets a value and commits.
 */
package com.calladex.nice.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.device.DeviceStandIn;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.utils.TemperatureUnit;
import com.calladex.nice.utils.UnitUtil;
import com.calladex.nice.utils.bluetooth.BluetoothBase;
import com.calladex.nice.utils.bluetooth.BluetoothHelper;
import com.calladex.nice.view.datePicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingUnitTest {

	@Test
	public void unitsArePickedAndKept() {
		TestServer.signIn("0");
		// What Home keeps from WomanBind/get_bind_info: no device bound.
		DeviceInfoDatesBean.setDeviceInfo(new DeviceInfoDatesBean());
		Application app = RuntimeEnvironment.getApplication();
		SettingUnit activity = Robolectric.buildActivity(SettingUnit.class).setup().get();

		// With no device bound, the pick changes the global unit at once, and the label reads it
		// back.
		pick(app, activity.findViewById(R.id.weight_unit_rl), activity.getString(R.string.unit_lb));
		assertEquals(activity.getString(R.string.unit_lb), UnitUtil.getUnitStr());
		assertEquals(UnitUtil.getUnitStr(), ((TextView) activity.findViewById(R.id.weight_unit_tx)).getText().toString());

		// The temperature unit does not depend on the scale; picking Fahrenheit updates both the
		// stored unit and its label.
		pick(app, activity.findViewById(R.id.rl_temperature_unit), "℉");
		assertEquals("℉", TemperatureUnit.getCurrentTemperatureUnitString());
		assertEquals("℉", ((TextView) activity.findViewById(R.id.tv_temperature_unit)).getText().toString());

		// With a scale bound but not connected, the unit can't be changed: the code's prompt.
		DeviceInfoDatesBean bound = new DeviceInfoDatesBean();
		bound.setMacTzc("C8:FD:19:00:00:03");
		DeviceInfoDatesBean.setDeviceInfo(bound);
		activity.findViewById(R.id.weight_unit_rl).performClick();
		// The tap leaves the unit at lb and shows a dialog instead of the picker.
		assertEquals(activity.getString(R.string.unit_lb), UnitUtil.getUnitStr());
		assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theWeightUnitIsSentToTheConnectedScaleAndShownOnceItAgrees() {
		TestServer.signIn("3");
		DeviceStandIn.phone();
		DeviceStandIn scale = new DeviceStandIn("SCAL01", "C8:FD:19:00:00:03")
				.answer("AC0682", "a7039a").answer("AC048C", "a70392");
		DeviceInfoDatesBean bound = new DeviceInfoDatesBean();
		// The bound device's MAC is the scale's own, so the connection below reaches that scale.
		bound.setMacTzc(scale.mac);
		DeviceInfoDatesBean.setDeviceInfo(bound);
		// Home connects the bound scale.
		BluetoothHelper.getInstance().connect(BluetoothBase.DeviceType.TZC, scale.mac);
		// The test waits only for the CONNECTING status of the TZC device type before opening the
		// screen.
		TestServer.waitFor(() -> BluetoothBase.BluetoothStatus.CONNECTING.equals(
				BluetoothHelper.getInstance().getBluetoothStatus(BluetoothBase.DeviceType.TZC)));
		Application app = RuntimeEnvironment.getApplication();
		SettingUnit activity = Robolectric.buildActivity(SettingUnit.class).setup().get();

		TextView shown = activity.findViewById(R.id.weight_unit_tx);
		pick(app, activity.findViewById(R.id.weight_unit_rl), activity.getString(R.string.unit_jin));
		// Picking jin writes a command containing AC048C02 to the scale.
		assertTrue(scale.written.contains("AC048C02"));
		// Kept back until the scale agrees.
		assertEquals("kg", shown.getText().toString());
		// The label turns to jin only after the scale's reply has been handled, and the global
		// unit is JIN from then on.
		TestServer.waitFor(() -> activity.getString(R.string.unit_jin).contentEquals(shown.getText()));
		assertEquals(UnitUtil.Unit.JIN, UnitUtil.getUnit());
	}

	/**
	 * Taps the row and works on the latest popup, so the tap must open a new popup window. The
	 * picked value must be one of the picker's texts.
	 */
	private static void pick(Application app, View row, String value) {
		row.performClick();
		PopupWindow picker = shadowOf(app).getLatestPopupWindow();
		((NumberPicker) picker.getContentView().findViewById(R.id.number_picker)).setPickedValue(value);
		picker.getContentView().findViewById(R.id.tv_commit).performClick();
	}
}

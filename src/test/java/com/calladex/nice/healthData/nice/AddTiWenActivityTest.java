/*
 * Types body temperatures into today's row of the add-temperature list. A value out of range must
 * bring up the unit's refusal dialog. A value in range must be stored, reach is_sync 1 with a
 * positive stid, and show again in the row. The type helper acts out a tap, the typing and the
 * Done key on one row's field.
 */
package com.calladex.nice.healthData.nice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.greendao.Temperature;
import com.calladex.nice.greendao.TiWenHelper;
import com.calladex.nice.healthData.view.NiceHealthDataTest;
import com.calladex.nice.utils.TemperatureUnit;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddTiWenActivityTest {

	@Test
	public void typedTemperatureIsSavedAndOutOfRangeIsRefused() {
		TestServer.signIn("0");
		AddTiWenActivity activity = Robolectric.buildActivity(AddTiWenActivity.class).setup().get();
		ListView days = (ListView) activity.findViewById(R.id.add_tiwen_listview);
		// Rows start at 0 for the 1st of the month, so today's row is the day of the month minus
		// one.
		int today = LocalDate.now().getDayOfMonth() - 1;

		// The unit setting decides the scale: 34.0 °C or 93.0 °F should be refused, and 36.55 °C
		// or 97.79 °F accepted.
		boolean c = TemperatureUnit.isC();
		type(days, today, c ? "34.0" : "93.0");
		List<String> dialog = new ArrayList<String>();
		// Every text in the dialog's window is collected, and the list becomes the failure
		// message.
		NiceHealthDataTest.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialog);
		assertTrue(dialog.toString(), dialog.contains(activity.getString(c ? R.string.input_out_range_bbt_c : R.string.input_out_range_bbt_f)));

		type(days, today, c ? "36.55" : "97.79");
		TestServer.waitFor(() -> {
			Temperature t = TiWenHelper.getTemperatureByDate(LocalDate.now().toString());
			return t != null && t.getIs_sync() == 1 && t.getStid() > 0;
		});
		// A fresh row view is asked for, so the value shown comes from the adapter's data.
		EditText row = (EditText) days.getAdapter().getView(today, null, days).findViewById(R.id.add_tiwen_item_tiwen);
		assertEquals(c ? "36.55" : "97.79", row.getText().toString());
	}

	/** Taps the day's field, types the value and presses Done. */
	private static void type(ListView days, int position, String value) {
		ListAdapter adapter = days.getAdapter();
		EditText field = (EditText) adapter.getView(position, null, days).findViewById(R.id.add_tiwen_item_tiwen);
		// The focus listener is called directly, as a tap would trigger it, before the value is
		// set.
		field.getOnFocusChangeListener().onFocusChange(field, true);
		field.setText(value);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}
}

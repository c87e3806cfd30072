/*
 * Checks the weight and temperature list screens against records saved beforehand, and checks what
 * the fetal list and the detail screen show when there is no data or the id is unknown. Each list
 * is built, then polled until it has rows, then measured and laid out by hand so that its row
 * views exist and their texts can be collected. Toast counts and the latest toast text confirm the
 * replies for the empty cases.
 */
package com.calladex.nice.healthData.nice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.healthData.model.TemListCheckData;
import com.calladex.nice.healthData.view.MetaOldHealthTest;
import com.calladex.nice.utils.TemperatureUnit;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NiceOldListsTest {

	@Test
	public void weightListShowsTheSavedWeightsAndOneOpensItsDetail() {
		TestServer.signIn("0");
		MetaOldHealthTest.addWeight("58.5");
		MetaOldHealthTest.addWeight("60.2");

		NiceWeightListActivity list = Robolectric.buildActivity(NiceWeightListActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.list_view);
		// Waiting for three or more rows with only two weights saved means the list holds at least
		// one row beyond the two records.
		TestServer.waitFor(() -> rows.getAdapter().getCount() >= 3);
		long settled = System.currentTimeMillis() + 1000; // any later reply has come by then
		// The extra second lets any second reply land, and the frequency check below would catch
		// it as a duplicate row.
		TestServer.waitFor(() -> System.currentTimeMillis() > settled);
		// A ListView only creates row views during layout, so it is measured and given a 1000 x
		// 4000 box that fits every row.
		rows.measure(0, 0);
		rows.layout(0, 0, 1000, 4000);
		List<String> shown = TestServer.visibleTexts(list);
		// each saved weight once
		assertTrue(shown.toString(), Collections.frequency(shown, "58.5") == 1 && Collections.frequency(shown, "60.2") == 1);

		// The detail screen, launched with a record's tid as its host would
		String tid = ((TemListCheckData) rows.getAdapter().getItem(1)).getTid();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NiceHealthDetailsActivity.class)
				.putExtra("tid", tid).putExtra("health_type", 102);
		NiceHealthDetailsActivity detail = Robolectric.buildActivity(NiceHealthDetailsActivity.class, open).setup().get();
		TestServer.waitFor(() -> TestServer.visibleTexts(detail).contains("60.2"));
	}

	@Test
	public void temperatureListShowsTheSavedReadings() {
		TestServer.signIn("0");
		long now = System.currentTimeMillis() / 1000;
		// Two readings a day apart, each carrying its Celsius and Fahrenheit values, with ';'
		// closing each entry.
		HealthDataListCommonActivityTest.saveTemperatures("36.45-" + (now - 86400) + "-1-1-97.61-1;36.72-" + now + "-1-1-98.10-2;");

		NiceTemperatureListActivity list = Robolectric.buildActivity(NiceTemperatureListActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.list_view);
		TestServer.waitFor(() -> rows.getAdapter().getCount() >= 3);
		rows.measure(0, 0);
		rows.layout(0, 0, 1000, 4000);
		List<String> shown = TestServer.visibleTexts(list);
		// The list shows the unit the user chose; the server keeps both.
		assertTrue(shown.toString(), TemperatureUnit.isC() ? shown.contains("36.45") && shown.contains("36.72")
				: shown.contains("97.61") && shown.contains("98.10"));
	}

	@Test
	public void emptyFetalListAndUnknownRecordShowTheirMessages() {
		TestServer.signIn("2");
		// Only setup is run; nothing further is needed from the activity.
		Robolectric.buildActivity(NiceFetalListActivity.class).setup();
		// onCreate and onResume each ask for the list; both answers say so before the next screen.
		TestServer.waitFor(() -> ShadowToast.shownToastCount() == 2);
		// Both answers give the same no-data text.
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());

		Intent open = new Intent(RuntimeEnvironment.getApplication(), NiceHealthDetailsActivity.class)
				.putExtra("tid", "999").putExtra("health_type", 103);
		Robolectric.buildActivity(NiceHealthDetailsActivity.class, open).setup();
		// The count of three includes the two list toasts, so reaching it means the detail
		// screen's own reply has come.
		TestServer.waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("Record not found", ShadowToast.getTextOfLatestToast());
	}
}

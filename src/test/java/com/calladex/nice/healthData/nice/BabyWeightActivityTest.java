/*
 * Adds two baby weights two days apart through the weight entry helpers. It then checks what the
 * baby chart shows for each of the last three days: the latest value with its change, an empty
 * day, and the earlier value.
 */
package com.calladex.nice.healthData.nice;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BabyWeightActivityTest {

	@Test
	public void twoTypedBabyWeightsShowOnTheBabyChart() {
		TestServer.signIn("3");
		// 4.2 is entered two days back and 4.5 for today, which leaves one day in between with no
		// weighing.
		NiceWeightActivityTest.submit(NiceWeightActivityTest.openAdd(true, LocalDate.now().minusDays(2).toString()), 4.2f);
		NiceWeightActivityTest.submit(NiceWeightActivityTest.openAdd(true, null), 4.5f);

		BabyWeightActivity chart = Robolectric.buildActivity(BabyWeightActivity.class).setup().get();
		// The chart's private lists field is read by reflection. Its last entry stands for today.
		List<?> days = ReflectionHelpers.getField(chart, "lists");
		TestServer.waitFor(() -> days.size() > 0);
		chart.handleWeightMessage(days.size() - 1);
		assertEquals("4.5", ((TextView) chart.findViewById(R.id.tv_weight)).getText().toString());
		// 4.5 - 4.2 = 0.3 kg, reported as a rise.
		assertEquals("Up 0.3 kg since last time", ((TextView) chart.findViewById(R.id.tv_tishi)).getText().toString());
		// The day between has no weighing.
		chart.handleWeightMessage(days.size() - 2);
		assertEquals("0", ((TextView) chart.findViewById(R.id.tv_weight)).getText().toString());
		chart.handleWeightMessage(days.size() - 3);
		// Three entries back is two days ago, where the first weight was entered.
		assertEquals("4.2", ((TextView) chart.findViewById(R.id.tv_weight)).getText().toString());
	}
}

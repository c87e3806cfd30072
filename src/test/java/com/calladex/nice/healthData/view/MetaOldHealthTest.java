/*
 * Tests the older health screens: the weight and fetal add forms, the baby weight and height form,
 * their charts, the day detail lists and the overview. addWeight is a public helper that other
 * tests in this package use to save a weight. drawn imitates what a chart does after drawing: it
 * waits for the chart's entry list, then sends message 11 with the newest entry's index to the
 * chart's handler. The screen then fills its state texts, and firstTime reads the first row of the
 * detail list opened from a chart.
 */
package com.calladex.nice.healthData.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.healthData.nice.HealthDataListCommonActivityTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MetaOldHealthTest {

	/** Types a weight in the older add form and saves it; the form closes on the server's reply. */
	public static void addWeight(String weight) {
		// The weight is typed and saved with the right-hand icon; waiting on isFinishing means the
		// server's reply has come.
		MetaAddWeight add = Robolectric.buildActivity(MetaAddWeight.class).setup().get();
		((EditText) add.findViewById(R.id.addweight)).setText(weight);
		add.findViewById(R.id.img_right).performClick();
		TestServer.waitFor(add::isFinishing);
	}

	@Test
	public void weightsAddedInTheOlderFormShowInTheDayDetail() {
		TestServer.signIn("2");
		addWeight("58.5");
		addWeight("60.2");

		// Passing ctime as the current time in seconds opens today's detail list, which holds both
		// weights.
		Intent day = new Intent(RuntimeEnvironment.getApplication(), WeightMamaDetailActivity.class)
				.putExtra("ctime", String.valueOf(System.currentTimeMillis() / 1000));
		WeightMamaDetailActivity detail = Robolectric.buildActivity(WeightMamaDetailActivity.class, day).setup().get();
		ListView rows = detail.findViewById(R.id.twlistview);
		// The adapter may still be null until the reply arrives, so it is checked before its
		// count.
		TestServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		// The list is measured and laid out by hand so that its row views exist before their texts
		// are collected.
		rows.measure(0, 0);
		rows.layout(0, 0, 1000, 2000);
		List<String> shown = TestServer.visibleTexts(detail);
		assertTrue(shown.toString(), shown.contains("58.5") && shown.contains("60.2"));
	}

	@Test
	public void babyWeightChartOpensWithNoRecords() {
		TestServer.signIn("3");
		MetaWeightBabyActivity weight = Robolectric.buildActivity(MetaWeightBabyActivity.class).setup().get();
		// The chart gets the page's handler with the server's empty first page.
		View chart = weight.findViewById(R.id.txdateview);
		// The chart's handler field is only set once the first reply is handled, so polling it
		// means the load has finished.
		TestServer.waitFor(() -> ReflectionHelpers.getField(chart, "handler") != null);
		// With no records, the screen's date field stays "0".
		assertEquals("0", ReflectionHelpers.getField(weight, "date"));
	}

	@Test
	public void babyDataAddedShowsOnTheOverviewAndOpensItsChart() {
		TestServer.signIn("3");
		addWeight("60.2");
		AddBabyDataActivity baby = Robolectric.buildActivity(AddBabyDataActivity.class).setup().get();
		((EditText) baby.findViewById(R.id.et_addweight)).setText("400");
		// A baby weight of 400 is refused with a toast, and the form stays open.
		baby.findViewById(R.id.img_right).performClick();
		assertEquals("请输入正确的宝宝体重", ShadowToast.getTextOfLatestToast());
		((EditText) baby.findViewById(R.id.et_addweight)).setText("5.2");
		((EditText) baby.findViewById(R.id.et_addheight)).setText("58");
		// 5.2 and 58 are accepted, so the form closes after the save.
		baby.findViewById(R.id.img_right).performClick();
		TestServer.waitFor(baby::isFinishing);

		HealthDataActivity overview = Robolectric.buildActivity(HealthDataActivity.class).setup().get();
		// The overview polls until the baby weight appears, then checks the mother's 60.2 and the
		// height, which is shown as 58.0.
		TestServer.waitFor(() -> TestServer.visibleTexts(overview).contains("5.2"));
		List<String> shown = TestServer.visibleTexts(overview);
		assertTrue(shown.toString(), shown.contains("60.2") && shown.contains("58.0"));
		overview.findViewById(R.id.health_data_weight_baby).performClick();
		// The baby weight tile starts MetaWeightBabyActivity.
		assertEquals(MetaWeightBabyActivity.class.getName(),
				shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void babyWeightTypedWithoutItsLeadingZeroIsRefusedWithItsMessage() {
		TestServer.signIn("3");
		AddBabyDataActivity baby = Robolectric.buildActivity(AddBabyDataActivity.class).setup().get();
		((EditText) baby.findViewById(R.id.et_addweight)).setText(".5");
		// ".5" has no leading zero and is refused with the same toast as 400.
		baby.findViewById(R.id.img_right).performClick();
		assertEquals("请输入正确的宝宝体重", ShadowToast.getTextOfLatestToast());
		assertFalse(baby.isFinishing());
	}

	@Test
	public void emptyBabyHeightChartOpensNoDetails() {
		TestServer.signIn("3");
		MetaHeightBabyActivity height = Robolectric.buildActivity(MetaHeightBabyActivity.class).setup().get();
		View chart = height.findViewById(R.id.txdateview);
		// The (empty) reply has come once the chart is bound to the screen's handler.
		TestServer.waitFor(() -> ReflectionHelpers.getField(chart, "handler") != null);
		height.findViewById(R.id.right).performClick();
		// With no entries, the detail button starts no activity.
		assertNull(shadowOf(height).getNextStartedActivity());
	}

	/** What a chart does once drawn: reports the entry under its marker (at first the newest, its list's last) to its handler. */
	private static void drawn(View chart) {
		// The chart's private list fills asynchronously, so drawn waits for it before reading its
		// size.
		List<?> entries = ReflectionHelpers.getField(chart, "list");
		TestServer.waitFor(() -> !entries.isEmpty());
		Handler handler = ReflectionHelpers.getField(chart, "handler");
		// Message 11 with arg1 set to the last index reports the newest entry, as the chart does
		// once drawn.
		handler.handleMessage(Message.obtain(handler, 11, entries.size() - 1, 0));
	}

	/** The time column of the first row of a day's list, opened from a chart's "详情". */
	private static String firstTime(android.app.Activity day) {
		ListView rows = day.findViewById(R.id.twlistview);
		// The adapter may be null until the day's reply arrives, so it is checked before its
		// count.
		TestServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		// The first row's time text is read from a view inflated through getView, without any
		// layout.
		return ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.detail_times)).getText().toString();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void olderChartsShowTheNewestSavedRecord() {
		TestServer.signIn("3");
		MetaAddFetal add = Robolectric.buildActivity(MetaAddFetal.class).setup().get();
		((EditText) add.findViewById(R.id.addfetal)).setText("250");
		add.findViewById(R.id.img_right).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// 250 is refused with a popup, and the form stays open until 142 is saved.
		assertEquals("Invalid data", ((TextView) popup.findViewById(R.id.tv_notify)).getText().toString());
		((EditText) add.findViewById(R.id.addfetal)).setText("142");
		add.findViewById(R.id.img_right).performClick();
		TestServer.waitFor(add::isFinishing);
		MetaFetalChartActivity fetal = Robolectric.buildActivity(MetaFetalChartActivity.class).setup().get();
		drawn(fetal.findViewById(R.id.txdateview));
		assertEquals("142", text(fetal, R.id.state_tx));
		// The result text ends with the saved rate, preceded by a space.
		assertTrue(text(fetal, R.id.test_result).endsWith(" 142"));

		AddBabyDataActivity baby = Robolectric.buildActivity(AddBabyDataActivity.class).setup().get();
		((EditText) baby.findViewById(R.id.et_addweight)).setText("5.2");
		((EditText) baby.findViewById(R.id.et_addheight)).setText("58");
		baby.findViewById(R.id.img_right).performClick();
		TestServer.waitFor(baby::isFinishing);
		MetaWeightBabyActivity weight = Robolectric.buildActivity(MetaWeightBabyActivity.class).setup().get();
		drawn(weight.findViewById(R.id.txdateview));
		// The typed 5.2 shows unchanged, while the height of 58 below shows as 58.0.
		assertEquals("5.2", text(weight, R.id.state_tx));
		weight.findViewById(R.id.right).performClick();
		// The detail list's time column uses two-digit hours and minutes, such as 09:05.
		assertTrue(firstTime(Robolectric.buildActivity(WeightBabyDetailActivity.class,
				shadowOf(weight).getNextStartedActivity()).setup().get()).matches("\\d\\d:\\d\\d"));
		MetaHeightBabyActivity height = Robolectric.buildActivity(MetaHeightBabyActivity.class).setup().get();
		drawn(height.findViewById(R.id.txdateview));
		assertEquals("58.0", text(height, R.id.state_tx));
		height.findViewById(R.id.right).performClick();
		assertTrue(firstTime(Robolectric.buildActivity(HeightBabyDetailActivity.class,
				shadowOf(height).getNextStartedActivity()).setup().get()).matches("\\d\\d:\\d\\d"));

		// Temperatures saved as the app saves them: yesterday's and today's.
		long now = System.currentTimeMillis() / 1000;
		// Yesterday's 36.45 and today's 37.40, each with its Fahrenheit value; the chart shows the
		// newest.
		HealthDataListCommonActivityTest.saveTemperatures("36.45-" + (now - 86400) + "-1-1-97.61-1;37.40-" + now + "-1-1-99.32-2;");
		MetaTemperatureActivity temperature = Robolectric.buildActivity(MetaTemperatureActivity.class).setup().get();
		drawn(temperature.findViewById(R.id.tWDateView1));
		assertEquals("37.40", text(temperature, R.id.state_wd));
		// Today's 37.40 gets this result label rather than the one for a normal reading.
		assertEquals("体温偏高", text(temperature, R.id.test_result));
	}
}

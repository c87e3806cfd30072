/*
 * Tests the temperature chart screen. It covers choosing days through message 101 on the screen's
 * handler, tapping versus dragging on the chart marker (message 102), sharing the whole curve, and
 * the record editor reached from the chart, both online and offline. The activity's private day
 * list is read by reflection and waited on, because an asynchronous load fills it. Expected values
 * depend on the user's unit, so each check picks the Celsius or Fahrenheit form saved with the
 * reading.
 */
package com.calladex.nice.healthData.nice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.device.data.TiWenBean;
import com.calladex.nice.device.data.TiWenData;
import com.calladex.nice.healthData.view.MetaModifyMeDates;
import com.calladex.nice.utils.TemperatureUnit;
import com.calladex.nice.view.pop.TemSharePopup;

import java.time.LocalDate;
import java.util.List;

import server.NiceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NiceTemperatureActivityTest {

	@Test
	public void chartShowsTheChosenDaysTemperature() {
		TestServer.signIn("0");
		long now = System.currentTimeMillis() / 1000;
		// The readings are two days ago and now, which leaves yesterday without one.
		HealthDataListCommonActivityTest.saveTemperatures("36.45-" + (now - 2 * 86400) + "-1-1-97.61-1;36.80-" + now + "-1-1-98.24-2;");
		NiceTemperatureActivity activity = Robolectric.buildActivity(NiceTemperatureActivity.class).setup().get();
		List<?> days = ReflectionHelpers.getField(activity, "lists");
		TestServer.waitFor(() -> days.size() > 0);

		// The chart reports the day centred under its marker (what 101, arg1 = index): today, then two days ago.
		activity.mHandler.handleMessage(Message.obtain(activity.mHandler, 101, days.size() - 1, 0));
		assertEquals(TemperatureUnit.isC() ? "36.80" : "98.24", ((TextView) activity.findViewById(R.id.tv_temperature)).getText().toString());
		activity.mHandler.handleMessage(Message.obtain(activity.mHandler, 101, days.size() - 3, 0));
		assertEquals(TemperatureUnit.isC() ? "36.45" : "97.61", ((TextView) activity.findViewById(R.id.tv_temperature)).getText().toString());
		// A day without a record.
		activity.mHandler.handleMessage(Message.obtain(activity.mHandler, 101, days.size() - 2, 0));
		// A day with no reading shows "--" in place of a value.
		assertTrue(((TextView) activity.findViewById(R.id.tv_temperature)).getText().toString().equals("--"));

		// The whole curve's menu shares a picture of the last days' temperatures.
		activity.findViewById(R.id.iv_transform).performClick();
		// The transform icon starts another NiceTemperatureActivity, which is built from that
		// intent and shows the whole curve.
		NiceTemperatureActivity curve = Robolectric.buildActivity(NiceTemperatureActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		curve.findViewById(R.id.iv_list).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.add_tiwen).performClick();
		// The share popup only appears after a delay, so the test polls until the latest popup is
		// a TemSharePopup.
		TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof TemSharePopup);
		View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The high value is the larger of the two readings, 36.80 (98.24 °F).
		assertEquals(TemperatureUnit.isC() ? "36.80" : "98.24", ((TextView) card.findViewById(R.id.high_tv)).getText().toString());
		card.findViewById(R.id.ll_friend).performClick();
		TestServer.drawPopup(card);
		TestServer.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void dragEndingOnTheMarkerIsNoTap() {
		TestServer.signIn("0");
		HealthDataListCommonActivityTest.saveTemperatures("36.80-" + System.currentTimeMillis() / 1000 + "-1-1-98.24-1;");
		NiceTemperatureActivity activity = Robolectric.buildActivity(NiceTemperatureActivity.class).setup().get();
		List<?> days = ReflectionHelpers.getField(activity, "lists");
		TestServer.waitFor(() -> days.size() > 0);
		View chart = activity.findViewById(R.id.tWDateView1);
		// A tap on the marker (at the origin while the surface is not drawn) asks for the day's records.
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(activity.mHandler.hasMessages(102));
		// The queued 102 is removed so that the drag check starts from an empty queue.
		activity.mHandler.removeMessages(102);
		// A drag from far away that ends there only scrolls.
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 400, 10, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 200, 10, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 10, 10, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertFalse(activity.mHandler.hasMessages(102));
	}

	@Test
	public void tapOnTheMarkerBeforeTheDataArrivesDoesNothing() {
		TestServer.signIn("0");
		// No reading is saved, so the chart is tapped while its day list is still empty.
		NiceTemperatureActivity activity = Robolectric.buildActivity(NiceTemperatureActivity.class).setup().get();
		View chart = activity.findViewById(R.id.tWDateView1);
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
		assertFalse(activity.mHandler.hasMessages(102));
	}

	@Test
	public void editRecordShowsTheDaysReadingAndSavesTheTypedOneInCelsius() {
		NiceServer.User user = TestServer.signIn("0");
		HealthDataListCommonActivityTest.saveTemperatures("36.80-" + System.currentTimeMillis() / 1000 + "-1-1-98.24-1;");
		NiceTemperatureActivity chart = Robolectric.buildActivity(NiceTemperatureActivity.class).setup().get();
		List<?> days = ReflectionHelpers.getField(chart, "lists");
		TestServer.waitFor(() -> days.size() > 0);
		// Today is selected first so that the modify screen opens on today's reading.
		chart.mHandler.handleMessage(Message.obtain(chart.mHandler, 101, days.size() - 1, 0));
		chart.findViewById(R.id.modify_record).performClick();
		MetaModifyMeDates edit = Robolectric.buildActivity(MetaModifyMeDates.class, shadowOf(chart).getNextStartedActivity()).setup().get();
		// The editor works in °F
		TestServer.waitFor(() -> "98.24".equals(((TextView) edit.findViewById(R.id.mm_tw)).getText().toString()));
		// The temperature row opens an input dialog whose views are reached by position, not by
		// id.
		edit.findViewById(R.id.modify_wd).performClick();
		// Under the content root, the first child holds the field at index 1 and a button row at
		// index 2; the second button in that row confirms.
		ViewGroup box = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		((EditText) box.getChildAt(1)).setText("98.42");
		((ViewGroup) box.getChildAt(2)).getChildAt(1).performClick();
		edit.findViewById(R.id.addtw_save).performClick();
		TestServer.waitFor(edit::isFinishing);
		// 98.42 °F converts to (98.42 - 32) / 1.8 = 36.9 °C, which is the tiwen value the server
		// stores.
		assertTrue(user.data.get("temperature").toString(), user.data.get("temperature").toString().contains("\"tiwen\":\"36.9\""));
	}

	@Test
	public void offlineEditOfAPastDaySavesItAtThatDaysTime() {
		TestServer.signIn("0");
		// then is two days ago, in seconds, matching the date passed to the editor below.
		long then = System.currentTimeMillis() / 1000 - 2 * 86400;
		HealthDataListCommonActivityTest.saveTemperatures("36.80-" + then + "-1-1-98.24-1;");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MetaModifyMeDates.class)
				.putExtra("date", LocalDate.now().minusDays(2).toString()).putExtra("isBeforeToday", true);
		MetaModifyMeDates edit = Robolectric.buildActivity(MetaModifyMeDates.class, intent).setup().get();
		TestServer.waitFor(() -> "98.24".equals(((TextView) edit.findViewById(R.id.mm_tw)).getText().toString()));
		// Clearing the active network makes the editor see no connection, so the save goes into
		// local storage.
		shadowOf((ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		edit.findViewById(R.id.addtw_save).performClick();
		List<TiWenBean> saved = new TiWenData().getTiWenBeans();
		// The last local entry keeps the original reading's timestamp, then, not the time of
		// saving.
		assertEquals(then + "", saved.get(saved.size() - 1).getCtime_stamp());
	}
}

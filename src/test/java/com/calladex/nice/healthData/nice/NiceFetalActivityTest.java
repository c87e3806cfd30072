/*
 * Drives the fetal heart rate screens from start to finish under Robolectric, with a signed-in
 * test server account. A rate is picked on the input screen's ruler and a second rate is typed
 * into the form behind "modify record". A freshly built chart and the day's detail list are then
 * checked for both rates. Each screen is built from the intent that the previous screen recorded
 * on its shadow, so the clicks must happen in this order. TestServer polling waits for
 * asynchronous server replies between the steps.
 */
package com.calladex.nice.healthData.nice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.healthData.view.FetalDetailsActivity;
import com.calladex.nice.healthData.view.HealthDataDetailActivity;
import com.calladex.nice.healthData.view.MetaAddFetal;
import com.calladex.nice.healthData.view.NiceHealthDataTest;
import com.calladex.nice.device.view.InputFetalInfoActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NiceFetalActivityTest {

	@Test
	public void enteredHeartRatesShowOnTheChartAndInTheDaysDetail() {
		// Sign-in must come first, because every later save and load goes to the test server under
		// this account.
		TestServer.signIn("2");
		NiceFetalActivity chart = Robolectric.buildActivity(NiceFetalActivity.class).setup().get();
		chart.findViewById(R.id.iv_list).performClick();
		// The list icon opens a popup menu, and its add entry starts the input screen for a
		// result; that screen is built next from the recorded intent.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.add_tiwen).performClick();
		InputFetalInfoActivity input = Robolectric.buildActivity(InputFetalInfoActivity.class,
				shadowOf(chart).getNextStartedActivityForResult().intent).setup().get();
		// Idling the main looper lets the input screen's posted layout and initial scroll run
		// before the ruler is moved.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The ruler: 20 px a bpm from 60.
		HorizontalScrollView ruler = input.findViewById(R.id.horizontal_scroll_view);
		// Going by the scale in the note above, 135 bpm sits at (135 - 60) * 20 = 1500 px.
		ruler.scrollTo((135 - 60) * 20, 0);
		long now = SystemClock.uptimeMillis();
		// The ACTION_UP, followed by a second of main looper time, lets the ruler settle and write
		// its value into the result text before that text is read.
		ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("135", ((TextView) input.findViewById(R.id.tv_result)).getText().toString());
		input.findViewById(R.id.tv_save).performClick();
		// The detail screen starts only after the asynchronous save replies, so the test polls for
		// it instead of reading it at once.
		TestServer.waitFor(() -> shadowOf(input).peekNextStartedActivityForResult() != null);
		assertEquals(HealthDataDetailActivity.class.getName(),
				shadowOf(input).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// The form behind "modify record" refuses a rate out of 1-200, then takes one.
		chart.findViewById(R.id.modify_record).performClick();
		MetaAddFetal form = Robolectric.buildActivity(MetaAddFetal.class,
				shadowOf(chart).getNextStartedActivityForResult().intent).setup().get();
		EditText rate = form.findViewById(R.id.addfetal);
		// 250 is above 200, so this save brings up a popup instead of finishing the form.
		rate.setText("250");
		form.findViewById(R.id.img_right).performClick();
		List<String> popup = new ArrayList<String>();
		// collect gathers the popup's texts so the message can be found without knowing which view
		// holds it.
		NiceHealthDataTest.collect(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), popup);
		assertTrue(popup.toString(), popup.contains("Invalid data"));
		rate.setText("128");
		form.findViewById(R.id.img_right).performClick();
		// 128 is in range, so the form finishes once its save completes.
		TestServer.waitFor(form::isFinishing);

		chart = Robolectric.buildActivity(NiceFetalActivity.class).setup().get();
		// The chart's private day list is read by reflection; it fills asynchronously, so the test
		// waits until it is non-empty.
		List<?> days = ReflectionHelpers.getField(chart, "lists");
		TestServer.waitFor(() -> days.size() > 0);
		// The last index is today, so the chart shows today's newest reading, 128.
		chart.handleFetalMessage(days.size() - 1);
		assertEquals("128", ((TextView) chart.findViewById(R.id.tv_temperature)).getText().toString());
		// 128 lies inside 120-160, which gives the normal hint.
		assertEquals("Normal (120-160 bpm)", ((TextView) chart.findViewById(R.id.tv_tishi)).getText().toString());

		// The day's detail lists both readings.
		chart.findViewById(R.id.right).performClick();
		Activity day = Robolectric.buildActivity(FetalDetailsActivity.class, shadowOf(chart).getNextStartedActivity()).setup().get();
		ListView readings = day.findViewById(R.id.twlistview);
		// Today holds two readings, 135 from the ruler and 128 from the form, so the count reaches
		// 2 once the reply has arrived.
		TestServer.waitFor(() -> readings.getAdapter().getCount() == 2);
		List<String> texts = new ArrayList<String>();
		// Inflating each row through getView and collecting its texts checks the values without
		// laying out the ListView.
		NiceHealthDataTest.collect(readings.getAdapter().getView(0, null, readings), texts);
		NiceHealthDataTest.collect(readings.getAdapter().getView(1, null, readings), texts);
		assertTrue(texts.toString(), texts.contains("128") && texts.contains("135"));
	}
}

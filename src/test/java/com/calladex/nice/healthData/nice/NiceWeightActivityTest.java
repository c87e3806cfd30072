/*
 * Tests the weight add screen and the weight chart. The first add screen asks for a target weight
 * before any weight can be entered, then two weights are submitted by dragging the ruler, one
 * dated yesterday and one today. The chart is then checked for both values and the difference
 * between them. openAdd and submit are package-level helpers: openAdd builds the add screen from
 * its own start intent, and submit drags the ruler, submits and waits for the detail screen.
 */
package com.calladex.nice.healthData.nice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.healthData.view.HealthDataDetailActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class NiceWeightActivityTest {

	@Test
	public void targetAndTwoTypedWeightsShowOnTheChart() {
		NiceServer.User user = TestServer.signIn("0");
		// The first weight is dated yesterday, so the two submitted weights fall on different
		// days.
		NiceAddWeightDataActivity add = openAdd(null, LocalDate.now().minusDays(1).toString());
		// Before the first weight the screen asks for a target weight; committing none is refused.
		Dialog target = ShadowDialog.getLatestDialog();
		// Confirming with nothing entered is refused with the input_target_weight toast.
		target.findViewById(R.id.btn_pos).performClick();
		assertEquals(add.getString(R.string.input_target_weight), ShadowToast.getTextOfLatestToast());
		target.findViewById(R.id.edittxt_result).performClick();
		// Tapping the field opens a picker popup, and committing it without changes puts its
		// starting value into the field.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_commit).performClick();
		target.findViewById(R.id.btn_pos).performClick();
		TestServer.waitFor(() -> user.info.has("user_target_weight"));
		// The picker's untouched value reaches the server as 50.0.
		assertEquals("50.0", user.info.get("user_target_weight").getAsString());

		submit(add, 61.2f);
		// The second screen is opened for today and has no target prompt, because its ruler is
		// used straight away.
		submit(openAdd(null, null), 62.4f);

		NiceWeightActivity chart = Robolectric.buildActivity(NiceWeightActivity.class).setup().get();
		List<?> days = ReflectionHelpers.getField(chart, "lists");
		TestServer.waitFor(() -> days.size() > 0);
		// The last index is today's 62.4; compared with 61.2 the hint reports 62.4 - 61.2 = 1.2 kg
		// up.
		chart.handleWeightMessage(days.size() - 1);
		assertEquals("62.4", ((TextView) chart.findViewById(R.id.tv_weight)).getText().toString());
		assertEquals("Up 1.2 kg since last time", ((TextView) chart.findViewById(R.id.tv_tishi)).getText().toString());
		chart.handleWeightMessage(days.size() - 2);
		assertEquals("61.2", ((TextView) chart.findViewById(R.id.tv_weight)).getText().toString());
	}

	/** The add screen as its hosts open it (forBaby, and a day "yyyy-MM-dd" or null for today). */
	static NiceAddWeightDataActivity openAdd(Boolean forBaby, String date) {
		NiceAddWeightDataActivity add = Robolectric.buildActivity(NiceAddWeightDataActivity.class,
				NiceAddWeightDataActivity.getStartIntent(RuntimeEnvironment.getApplication(), forBaby, date))
				.setup().windowFocusChanged(true).get();
		// Two seconds of looper time let the screen's posted setup, such as the ruler's first
		// scroll, finish before it is used.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return add;
	}

	/** Drags the ruler to the value (200 px a unit), lifts the finger and submits; waits for the detail screen. */
	static void submit(NiceAddWeightDataActivity add, float value) {
		HorizontalScrollView ruler = add.findViewById(R.id.birthruler);
		// mStartScale is the ruler's lowest value, read by reflection so that the offset matches
		// the screen's range.
		int start = ReflectionHelpers.getField(add, "mStartScale");
		// If mStartScale were 40, a value of 61.2 would scroll to (61.2 - 40) * 200 = 4240 px.
		ruler.scrollTo(Math.round((value - start) * 200), 0);
		long now = SystemClock.uptimeMillis();
		ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// String.valueOf(61.2f) gives "61.2", which is the text the ruler is expected to show.
		assertEquals(String.valueOf(value), ((TextView) add.findViewById(R.id.tv_value)).getText().toString());
		add.findViewById(R.id.tv_submit).performClick();
		// The detail screen starts only after the save replies, so the test polls for it.
		TestServer.waitFor(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
		assertEquals(HealthDataDetailActivity.class.getName(),
				shadowOf(add).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}

/*
 * Robolectric tests of CalenderActivity. A user signed in on TestServer clicks the day's mark
 * buttons, and each test checks both the tick images and the JSON the server keeps under
 * calendar.menses and calendar.sameroom, keyed by ISO date. TestServer.waitFor polls until an
 * upload lands. The February and December case reuses the shared helper in
 * NewCalenderActivityTest.
 */
package com.calladex.nice.calender.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class CalenderActivityTest {

	/**
	 * A mark counts as ticked only when the ImageView's drawable was created from
	 * R.drawable.xuangou_calendar; any other drawable reads as unticked.
	 */
	private static boolean ticked(CalenderActivity activity, int image) {
		return shadowOf(((ImageView) activity.findViewById(image)).getDrawable())
				.getCreatedFromResId() == R.drawable.xuangou_calendar;
	}

	@Test
	public void marksIntercourseAndPeriodStartOnTheServer() {
		final NiceServer.User user = TestServer.signIn("0");
		CalenderActivity activity = Robolectric.buildActivity(CalenderActivity.class).setup().get();
		// ISO-8601 form, the same key format the server's calendar maps use.
		String today = LocalDate.now().toString();

		activity.findViewById(R.id.calendar_tongfang).performClick();
		assertTrue(ticked(activity, R.id.tongfang_image));
		activity.findViewById(R.id.calendar_start_yuejing).performClick();
		assertTrue(ticked(activity, R.id.yuejing_start_image));
		// The start goes to the server together with the day's intercourse mark.
		TestServer.waitFor(() -> user.data.has("calendar")
				&& user.data.getAsJsonObject("calendar").getAsJsonObject("menses").has(today));
		// Today's menses value is 1, the value these tests use for a start, while an end is stored
		// as 2.
		assertEquals(1, user.data.getAsJsonObject("calendar").getAsJsonObject("menses").get(today).getAsInt());
		assertTrue(user.data.getAsJsonObject("calendar").getAsJsonObject("sameroom").has(today));

		// The only recorded start can't be taken back.
		activity.findViewById(R.id.calendar_start_yuejing).performClick();
		// The refusal toast is the latest one, and the start image stays ticked.
		assertEquals("最后一个月经开始了，不可以取消！！！！！", ShadowToast.getTextOfLatestToast());
		assertTrue(ticked(activity, R.id.yuejing_start_image));
	}

	@Test
	public void februaryTwelfthAndDecemberSecondKeepTheirOwnIntercourseMarks() {
		TestServer.signIn("0");
		CalenderActivity activity = Robolectric.buildActivity(CalenderActivity.class).setup().get();
		assertTrue(NewCalenderActivityTest.marksFebruaryTwelfthThenDecemberSecond(activity));
	}
}

/*
 * Robolectric tests of NewCalenderActivity and OldCalenderActivity against TestServer, each
 * checking tick images together with the calendar JSON the server stores. The static helpers
 * ticked and marksFebruaryTwelfthThenDecemberSecond accept any Activity with the same view ids,
 * and CalenderActivityTest calls the latter too. The new calendar sends a computed end along with
 * the start and lets the only start be cancelled. The old one sends the start with the day's
 * intercourse mark and refuses the cancel.
 */
package com.calladex.nice.calender.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.NiceServer;

/** The two old calendars, each launched on its own. */
@RunWith(RobolectricTestRunner.class)
public class NewCalenderActivityTest {

	/**
	 * A mark counts as ticked only when the ImageView's drawable was created from
	 * R.drawable.xuangou_calendar.
	 */
	private static boolean ticked(Activity activity, int image) {
		return shadowOf(((ImageView) activity.findViewById(image)).getDrawable())
				.getCreatedFromResId() == R.drawable.xuangou_calendar;
	}

	/** Marks intercourse on February 12 of last year, then on December 2; true when December 2 shows it ticked. */
	static boolean marksFebruaryTwelfthThenDecemberSecond(Activity activity) {
		MonthDateView days = activity.findViewById(R.id.monthDateView);
		// Using last year puts both February 12 and December 2 in the past, whatever today is.
		int year = LocalDate.now().getYear() - 1;
		// Months are passed 1-based here: 2 is February and 12 is December.
		days.setSelectYearMonth(year, 2, 12);
		activity.findViewById(R.id.calendar_tongfang).performClick();
		days.setSelectYearMonth(year, 12, 2);
		activity.findViewById(R.id.calendar_tongfang).performClick();
		// Only the image for the currently selected day, December 2, is read; it shows whether
		// that day holds a mark of its own after both clicks.
		return ticked(activity, R.id.tongfang_image);
	}

	/**
	 * Before anything is uploaded the user has no calendar object. Returning an empty JsonObject
	 * lets size and has checks answer 0 and false instead of throwing.
	 */
	private static JsonObject marks(NiceServer.User user, String kind) {
		return user.data.has("calendar") ? user.data.getAsJsonObject("calendar").getAsJsonObject(kind) : new JsonObject();
	}

	@Test
	public void newCalendarMarksAPeriodAndIntercourseAndTakesThePeriodBack() {
		final NiceServer.User user = TestServer.signIn("0");
		NewCalenderActivity activity = Robolectric.buildActivity(NewCalenderActivity.class).setup().get();
		// The server's period length (the profile's 5 days) arrives first.
		TestServer.waitFor(() -> SharedPreferencesUtil.get("object2", "CALENDER_MENSES_LEN", 0, Integer.class) == 5);
		String today = LocalDate.now().toString();

		activity.findViewById(R.id.calendar_start_yuejing).performClick();
		activity.findViewById(R.id.calendar_tongfang).performClick();
		assertTrue(ticked(activity, R.id.yuejing_start_image) && ticked(activity, R.id.tongfang_image));
		// Two menses entries are expected: today's start and its computed end.
		TestServer.waitFor(() -> marks(user, "menses").size() == 2 && marks(user, "sameroom").has(today));
		assertEquals(1, marks(user, "menses").get(today).getAsInt());
		// With the 5-day length, the end is the start plus 4: today and the next four days make
		// five days inclusive.
		assertEquals(2, marks(user, "menses").get(LocalDate.now().plusDays(4).toString()).getAsInt());

		// Taking back the only start clears it on the server and reloads the calendar.
		activity.findViewById(R.id.calendar_start_yuejing).performClick();
		// The start image clears at once, while the server update and the toast arrive
		// asynchronously.
		assertFalse(ticked(activity, R.id.yuejing_start_image));
		TestServer.waitFor(() -> "取消最后一个月经开始了".equals(ShadowToast.getTextOfLatestToast()));
		// Both the start and its computed end are gone from the server.
		assertEquals(0, marks(user, "menses").size());
		// The intercourse mark survives the reload.
		assertTrue(ticked(activity, R.id.tongfang_image));
	}

	@Test
	public void oldCalendarSendsTheStartWithTheDaysIntercourse() {
		final NiceServer.User user = TestServer.signIn("0");
		OldCalenderActivity activity = Robolectric.buildActivity(OldCalenderActivity.class).setup().get();
		String today = LocalDate.now().toString();

		activity.findViewById(R.id.calendar_tongfang).performClick();
		activity.findViewById(R.id.calendar_start_yuejing).performClick();
		assertTrue(ticked(activity, R.id.yuejing_start_image) && ticked(activity, R.id.tongfang_image));
		// Polled, because the upload finishes after the click has returned.
		TestServer.waitFor(() -> marks(user, "menses").has(today));
		assertEquals(1, marks(user, "menses").get(today).getAsInt());
		assertTrue(marks(user, "sameroom").has(today));

		activity.findViewById(R.id.calendar_start_yuejing).performClick();
		// A second click on the only start shows the refusal toast instead of cancelling it.
		assertEquals("最后一个月经开始了，不可以取消！！！！！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oldCalendarKeepsFebruaryTwelfthAndDecemberSecondApart() {
		TestServer.signIn("0");
		OldCalenderActivity activity = Robolectric.buildActivity(OldCalenderActivity.class).setup().get();
		// December 2 gets its own mark rather than taking February 12's back.
		assertTrue(marksFebruaryTwelfthThenDecemberSecond(activity));
	}
}

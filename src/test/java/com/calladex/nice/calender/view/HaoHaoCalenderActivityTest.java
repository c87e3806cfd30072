/*
 * Robolectric tests of HaoHaoCalenderActivity against TestServer and the local greenDAO Menses
 * table. One test marks intercourse and a period start, then checks three things: the server's
 * calendar JSON, the disabled end button and the six-month paging limit. The others first clear
 * the user's last period and stored periods with newUser. They may then seed rows with store, open
 * the activity, and check what it ticks or uploads.
 */
package com.calladex.nice.calender.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.greendao.Menses;
import com.calladex.nice.userInfo.model.UserInfoData;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class HaoHaoCalenderActivityTest {

	/**
	 * A mark counts as ticked only when the ImageView's drawable was created from
	 * R.drawable.xuangou_calendar.
	 */
	private static boolean ticked(HaoHaoCalenderActivity activity, int image) {
		return shadowOf(((android.widget.ImageView) activity.findViewById(image)).getDrawable())
				.getCreatedFromResId() == R.drawable.xuangou_calendar;
	}

	@Test
	public void marksIntercourseAndPeriodStartAndPagesMonths() {
		final NiceServer.User user = TestServer.signIn("0");
		final HaoHaoCalenderActivity activity = Robolectric.buildActivity(HaoHaoCalenderActivity.class).setup().get();
		String today = LocalDate.now().toString();

		activity.findViewById(R.id.calendar_tongfang).performClick();
		// Each click's upload is awaited before the next click, so the sameroom entry is known to
		// be on the server before the start is sent.
		TestServer.waitFor(() -> user.data.has("calendar")
				&& user.data.getAsJsonObject("calendar").getAsJsonObject("sameroom").has(today));
		activity.findViewById(R.id.calendar_start_yuejing).performClick();
		TestServer.waitFor(() -> user.data.getAsJsonObject("calendar").getAsJsonObject("menses").has(today));
		// Here the start image is ticked asynchronously, so it is polled rather than asserted at
		// once.
		TestServer.waitFor(() -> ticked(activity, R.id.yuejing_start_image));
		// With the start, the app sends the period's computed end (a later day).
		assertTrue(user.data.getAsJsonObject("calendar").getAsJsonObject("menses").entrySet().stream()
				.anyMatch(e -> e.getValue().getAsInt() == 2 && e.getKey().compareTo(today) > 0));
		assertTrue(ticked(activity, R.id.tongfang_image));
		// A start day can't also be an end day: the app disables the end button there.
		assertTrue(!activity.findViewById(R.id.calendar_end_yuejing).isClickable());

		// Paging forward seven months from the current one goes past the six-month limit, so the
		// latest toast must be the limit message.
		for (int i = 0; i < 7; i++) {
			activity.findViewById(R.id.iv_right).performClick();
		}
		assertEquals(activity.getString(R.string.display_six_month_after_limit), ShadowToast.getTextOfLatestToast());
	}

	/** A user who gave no last period date at sign-up, and has no periods stored in the app. */
	private static NiceServer.User newUser() {
		NiceServer.User user = TestServer.signIn("0");
		// Removing user_last_period from the profile only takes effect once saveUserInfo stores
		// the edited JSON where the app reads it.
		user.info.remove("user_last_period");
		UserInfoData.saveUserInfo(user.info.toString());
		// Deleting every Menses row leaves no local period the activity could tick.
		DBHelper.getInstance().getMensesDao().deleteAll();
		return user;
	}

	/**
	 * Inserts one Menses row straight into the DAO. Menses 1 (a start) gets forcast 0, any other
	 * value gets forcast 1, and is_sync is always 1.
	 */
	private static void store(String cdate, int menses) {
		Menses m = new Menses();
		m.setCdate(cdate);
		m.setMenses(menses);
		m.setForcast(menses == 1 ? 0 : 1);
		m.setIs_sync(1);
		DBHelper.getInstance().getMensesDao().insert(m);
	}

	@Test
	public void aNewUserWithNoPeriodOpensTheCalendarWithNothingTicked() {
		newUser();
		HaoHaoCalenderActivity activity = Robolectric.buildActivity(HaoHaoCalenderActivity.class).setup().get();

		assertFalse(ticked(activity, R.id.yuejing_start_image));
		assertFalse(ticked(activity, R.id.yuejing_end_image));
		assertTrue(activity.findViewById(R.id.calendar_start_yuejing).isClickable());
	}

	@Test
	public void anEndMarkedAfterTheLatestStartIsSaved() {
		final NiceServer.User user = newUser();
		LocalDate today = LocalDate.now();
		// One whole earlier period, then a start three days ago with no end yet (as synced from the server).
		store(today.minusDays(33).toString(), 1);
		store(today.minusDays(29).toString(), 2);
		// The latest start is today minus 3 and no end follows it, so an end marked today falls
		// after that start.
		store(today.minusDays(3).toString(), 1);
		HaoHaoCalenderActivity activity = Robolectric.buildActivity(HaoHaoCalenderActivity.class).setup().get();

		activity.findViewById(R.id.calendar_end_yuejing).performClick();
		TestServer.waitFor(() -> ticked(activity, R.id.yuejing_end_image));
		// The server records today with 2, the end value.
		assertEquals(2, user.data.getAsJsonObject("calendar").getAsJsonObject("menses").get(today.toString()).getAsInt());
	}
}

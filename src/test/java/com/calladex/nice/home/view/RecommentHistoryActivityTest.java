/*
 * Opens the recommendation history as a signed-in user after the shared app-start step. It checks
 * a week of dated daily rows, and that tapping a row opens its article with a matching title and
 * link.
 */
package com.calladex.nice.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.wiki.view.WikiDetailActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommentHistoryActivityTest {

	@org.junit.Before
	public void setUp() {
		com.calladex.nice.wiki.Steps.appStarted();
	}

	@Test
	public void historyShowsAWeekOfDailyArticlesAndOpensOne() {
		TestServer.signIn("2");
		RecommentHistoryActivity activity = Robolectric.buildActivity(RecommentHistoryActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.pull_rec_history);
		// Waits for the adapter and at least two laid-out rows, because rows 0 and 1 are read
		// directly.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("Today", text(list, 0, R.id.today_more_list_date));
		// Row 0 reads Today and row 1 gives yesterday's date in yyyy-MM-dd form, so the seven rows
		// run back from today.
		assertEquals(LocalDate.now().minusDays(1).toString(), text(list, 1, R.id.today_more_list_date));
		assertEquals("今日精读", text(list, 1, R.id.today_more_list_name));

		String title = text(list, 1, R.id.home_today_title);
		list.getChildAt(1).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(WikiDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(title, open.getStringExtra("title"));
		// The article link carries the same aid as the aid extra.
		assertTrue(open.getStringExtra("url").contains("act=detail&from_app=1&aid=" + open.getStringExtra("aid")));
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}
}

/*
 * Opens the article list for category 2 against the test server. The first test checks the second
 * row's title and that tapping it starts a screen carrying aid 202 and a detail URL. The second
 * replaces the article query with an empty first page, reloads, and expects the earlier rows to be
 * cleared.
 */
package com.calladex.nice.wiki.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.view.pulltoloadview.PullToLoadView2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class WikiDetailListTest {

	@org.junit.Before
	public void setUp() {
		com.calladex.nice.wiki.Steps.appStarted();
	}

	@Test
	public void categoryListsItsArticlesAndOpensOne() {
		TestServer.signIn("0");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WikiDetailList.class)
				.putExtra("lid", "2").putExtra("title", "孕期");
		WikiDetailList activity = Robolectric.buildActivity(WikiDetailList.class, intent).setup().get();
		RecyclerView list = com.calladex.nice.wiki.Steps.findRecycler(activity.findViewById(R.id.lv_wiki_detail));
		TestServer.waitFor(() -> list.getChildCount() == 2);
		assertEquals("孕期体重增长多少合适",
				((TextView) list.getChildAt(1).findViewById(R.id.wiki_titles)).getText().toString());

		list.getChildAt(1).performClick();
		// Robolectric only records the started intent, so the test reads it back rather than
		// looking for a new screen.
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals("202", open.getStringExtra("aid"));
		assertEquals(true, open.getStringExtra("url").endsWith("act=detail&from_app=1&aid=202"));
	}

	@Test
	public void refreshThatFindsNoArticlesEmptiesTheList() {
		NiceServer.User user = TestServer.signIn("0");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WikiDetailList.class)
				.putExtra("lid", "2").putExtra("title", "孕期");
		WikiDetailList activity = Robolectric.buildActivity(WikiDetailList.class, intent).setup().get();
		RecyclerView list = com.calladex.nice.wiki.Steps.findRecycler(activity.findViewById(R.id.lv_wiki_detail));
		TestServer.waitFor(() -> list.getChildCount() == 2);

		// The category's articles are gone from the server for this user: page one comes back empty.
		TestServer.replaceFor(user, "Repository", "getArticle", call -> {
			JsonObject reply = NiceServer.ok("");
			reply.addProperty("nowPage", "1");
			reply.addProperty("totalPages", "0");
			reply.addProperty("totalRows", "0");
			reply.add("data", new JsonArray());
			return reply;
		});
		((PullToLoadView2) activity.findViewById(R.id.lv_wiki_detail)).initLoad();
		TestServer.waitFor(() -> list.getChildCount() == 0);
	}
}

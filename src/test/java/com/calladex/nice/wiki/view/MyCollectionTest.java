/*
 * Checks the saved-items screen against the test server. Each test signs a user in, seeds that
 * user's stored data with collected items, opens MyCollection and waits for the rows. It then
 * checks row order and text, long-presses rows and clicks 确定 in the latest popup, and checks both
 * the list and the stored data after each removal. Rows are read by child index, so each expected
 * order is the order the screen must show.
 */
package com.calladex.nice.wiki.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {

	@org.junit.Before
	public void setUp() {
		com.calladex.nice.wiki.Steps.appStarted();
	}

	@Test
	public void collectionListsSavedArticlesNewestFirstAndLongPressRemovesOne() {
		NiceServer.User user = TestServer.signIn("0");
		JsonObject saved = new JsonObject();
		// 201 holds the larger time (1700000500 against 1700000000), so newest first puts 201 in
		// row 0 and 104 in row 1.
		saved.addProperty("104", 1700000000L);
		saved.addProperty("201", 1700000500L);
		user.data.add("wiki_collect", saved);

		MyCollection activity = Robolectric.buildActivity(MyCollection.class).setup().get();
		RecyclerView list = com.calladex.nice.wiki.Steps.findRecycler(activity.findViewById(R.id.pull_to_load_View));
		TestServer.waitFor(() -> list.getChildCount() == 2);
		assertEquals("孕早期的常见不适", title(list, 0));
		assertEquals("孕前检查查什么", title(list, 1));
		assertEquals(View.GONE, activity.findViewById(R.id.nodatas).getVisibility());

		// Row 0 is article 201, so afterwards key 201 must be gone, 104 must stay, and 104's title
		// moves up to row 0.
		list.getChildAt(0).performLongClick();
		com.calladex.nice.wiki.Steps.click(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
		TestServer.waitFor(() -> list.getChildCount() == 1);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals("孕前检查查什么", title(list, 0));
		assertFalse(user.data.getAsJsonObject("wiki_collect").has("201"));
		assertTrue(user.data.getAsJsonObject("wiki_collect").has("104"));
	}

	@Test
	public void collectionListsExclusiveContentAndFaqAndLongPressRemovesThem() {
		NiceServer.User user = TestServer.signIn("2");
		// Each item carries its own title, source label and mtime; 1700000900 is later than the
		// FAQ item's 1700000100, so the exclusive item is expected in row 0.
		user.data.add("exclusive_collect", com.google.gson.JsonParser.parseString(
				"{\"7\":{\"title\":\"孕中期饮食方案\",\"abstracts\":\"一日三餐\",\"from\":\"专属\",\"mtime\":\"1700000900\"}}"));
		user.data.add("faq_collect", com.google.gson.JsonParser.parseString(
				"{\"31\":{\"title\":\"孕期能喝咖啡吗\",\"abstracts\":\"少量可以\",\"from\":\"问答\",\"mtime\":\"1700000100\"}}"));

		MyCollection activity = Robolectric.buildActivity(MyCollection.class).setup().get();
		RecyclerView list = com.calladex.nice.wiki.Steps.findRecycler(activity.findViewById(R.id.pull_to_load_View));
		TestServer.waitFor(() -> list.getChildCount() == 2);
		assertEquals("孕中期饮食方案", title(list, 0));
		assertEquals("问答", ((TextView) list.getChildAt(1).findViewById(R.id.mycollections_from)).getText().toString());
		// Removes the bottom row first so that row 0 still holds the same item; after each removal
		// the list must shrink to that row's index (1, then 0).
		for (int row : new int[] {1, 0}) {
			list.getChildAt(row).performLongClick();
			com.calladex.nice.wiki.Steps.click(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
			TestServer.waitFor(() -> list.getChildCount() == row);
		}
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		// Both stores must end empty, so each removal reached the store its item came from.
		assertEquals(0, user.data.getAsJsonObject("exclusive_collect").size() + user.data.getAsJsonObject("faq_collect").size());
	}

	private static String title(RecyclerView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.mycollections_title)).getText().toString();
	}
}

/*
 * Opens the category browser for "lid" 1 and waits for its groups to load from the test server,
 * then expands the first group to list its articles. It follows the ask box to
 * SearchHistoryActivity and runs three searches. An empty key gives a toast, a matching key shows
 * wiki results, and an unmatched key shows the no-result view with the wiki section gone.
 */
package com.calladex.nice.todaySearch.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@org.junit.Before
	public void setUp() {
		// Drains the main looper so the app's start-up binding is finished before each test
		// touches a screen.
		com.calladex.nice.wiki.Steps.appStarted();
	}

	@Test
	public void browseACategoryThenSearchTheWiki() {
		TestServer.signIn("0");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("lid", "1").putExtra("name", "备孕");
		SearchActivity browse = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ExpandableListView groups = browse.findViewById(R.id.search_home_expandableListView);
		// The adapter is set only after the category arrives, so the test polls for it before
		// reading the visible texts.
		TestServer.waitFor(() -> groups.getExpandableListAdapter() != null);
		assertTrue(TestServer.visibleTexts(browse).containsAll(List.of("备孕", "备孕饮食", "孕前检查")));

		// Opening a sub-category lists its articles.
		groups.expandGroup(0);
		// Expanding starts a load, and the child count reaching 3 marks the group's articles as
		// arrived.
		TestServer.waitFor(() -> groups.getExpandableListAdapter().getChildrenCount(0) == 3);
		// Idling lays out the new child rows so their titles are among the visible texts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(TestServer.visibleTexts(browse).contains("男性备孕也要注意饮食"));

		browse.findViewById(R.id.search_home_ask).performClick();
		assertEquals(SearchHistoryActivity.class.getName(),
				shadowOf(browse).getNextStartedActivity().getComponent().getClassName());

		// The history screen is built on its own; only the class of the started intent was checked
		// above.
		SearchHistoryActivity search = Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();
		EditText key = search.findViewById(R.id.search_home_ask);
		// An empty key: the screen's own message, nothing sent.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

		key.setText("饮食");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Both conditions are awaited because the wiki section can turn visible before its rows
		// are filled.
		TestServer.waitFor(() -> search.findViewById(R.id.search_baike).getVisibility() == View.VISIBLE
				&& TestServer.visibleTexts(search).contains("备孕饮食的五个要点"));
		List<String> shown = TestServer.visibleTexts(search);
		// The message lists every visible text, so a failure shows what the search returned.
		assertTrue(shown.toString(), shown.contains("男性备孕也要注意饮食"));
		// An article of another sub-category must not match "饮食".
		assertFalse(shown.contains("孕前检查查什么"));

		key.setText("滑雪");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestServer.waitFor(() -> search.findViewById(R.id.search_no_result).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, search.findViewById(R.id.search_baike).getVisibility());
	}
}

/*
 * Walks an English-language user (record integer 2) from the can-eat home screen through a hot
 * search entry to search results and one food's advice. The search screen is tested three ways: an
 * empty key raises a toast, an unmatched key shows the no-result view with that key, and the
 * single letter "e" lists several foods. Each next screen is built from the intent the previous
 * one started.
 */
package com.calladex.nice.haohaoYingyang.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.wiki.Steps;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewCanEatActivityTest {

	@Before
	public void setUp() {
		Steps.appStarted();
	}

	@Test
	public void englishUserSearchesAndReadsTheAdvice() {
		TestServer.signIn("2");
		LanguageUtil.setRecordInteger(2);
		NewCanEatActivity home = Robolectric.buildActivity(NewCanEatActivity.class).setup().get();
		ListView hot = home.findViewById(R.id.can_eat_high_search_listview);
		// The adapter is read without a null check, so setup must already have attached it. Only
		// its count waits on loaded data.
		TestServer.waitFor(() -> hot.getAdapter().getCount() == 3);
		// Position and id 1 select the second hot entry. Its key, "Crab", travels to the search
		// screen in the intent.
		hot.performItemClick(null, 1, 1);
		Intent toSearch = shadowOf(home).getNextStartedActivity();
		assertEquals("Crab", toSearch.getStringExtra("key"));

		NewCanEatSearch search = Robolectric.buildActivity(NewCanEatSearch.class, toSearch).setup().get();
		TestServer.waitFor(() -> TestServer.visibleTexts(search).contains("Crab"));

		// No key: the screen's own message. A key nothing matches: the no-result view names it.
		EditText key = search.findViewById(R.id.search_home_ask);
		key.setText("");
		// 3 is the value of EditorInfo.IME_ACTION_SEARCH.
		key.onEditorAction(3);
		assertEquals("Please enter the key words", ShadowToast.getTextOfLatestToast());
		key.setText("pizza");
		key.onEditorAction(3);
		// The no-result view appears only after the search returns, hence the wait on its
		// visibility.
		TestServer.waitFor(() -> search.findViewById(R.id.search_no_result).getVisibility() == View.VISIBLE);
		assertEquals("pizza", ((TextView) search.findViewById(R.id.no_result_textview)).getText().toString());

		// One letter matches several foods. All four are expected before Coffee is clicked.
		key.setText("e");
		key.onEditorAction(3);
		TestServer.waitFor(() -> TestServer.visibleTexts(search).contains("Coffee"));
		assertTrue(TestServer.visibleTexts(search).containsAll(List.of("Rice (cooked)", "Egg", "Apple")));
		Steps.click(search.findViewById(R.id.search_list), "Coffee");
		Intent toDetail = shadowOf(search).getNextStartedActivity();
		NewCanEatDetail detail = Robolectric.buildActivity(NewCanEatDetail.class, toDetail).setup().get();
		// The advice text loads after the detail screen opens. Waiting on it makes the title and
		// verdict checks below reliable.
		TestServer.waitFor(() -> TestServer.visibleTexts(detail).contains("Caffeine passes the placenta; keep under 200 mg a day."));
		assertTrue(TestServer.visibleTexts(detail).containsAll(List.of("Coffee", "Take care")));
	}
}

/*
 * Follows a user signed in as "2", with record integer 1, from the can-eat category screen to the
 * egg and dairy list and then to the egg's verdict. Robolectric records started activities instead
 * of launching them. Each next screen is therefore built by hand from the intent that the previous
 * one started, read with getNextStartedActivity. An invalid search key is also checked: it must
 * only raise a toast.
 */
package com.calladex.nice.haohaoYingyang.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.wiki.Steps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CanEatActivityTest {

	@Before
	public void setUp() {
		Steps.appStarted();
	}

	@Test
	public void pregnantUserLooksUpEggsAndSeesTheVerdict() {
		TestServer.signIn("2");
		LanguageUtil.setRecordInteger(1);
		CanEatActivity sorts = Robolectric.buildActivity(CanEatActivity.class).setup().get();
		TestServer.waitFor(() -> TestServer.visibleTexts(sorts).contains("蛋奶"));

		// A key with a space: the screen's own message, nothing opens.
		EditText search = sorts.findViewById(R.id.can_eat_search);
		search.setText("螃 蟹");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The expected text comes from the string resource, so the check does not depend on the
		// language in use.
		assertEquals(sorts.getString(R.string.enter_key_words), ShadowToast.getTextOfLatestToast());

		Steps.click(sorts.findViewById(R.id.eat_pulltoloadview), "蛋奶");
		Intent toList = shadowOf(sorts).getNextStartedActivity();
		// The default of -1 makes a missing flag extra fail the check instead of matching by
		// chance.
		assertEquals(2, toList.getIntExtra("flag", -1));
		CanEatListActivity list = Robolectric.buildActivity(CanEatListActivity.class, toList).setup().get();
		// The list fills after its request returns. Waiting for one food before asserting the
		// other avoids reading an empty list.
		TestServer.waitFor(() -> TestServer.visibleTexts(list).contains("牛奶"));
		assertTrue(TestServer.visibleTexts(list).contains("鸡蛋"));

		Steps.click(list.findViewById(R.id.can_eat_pulltoloadview), "鸡蛋");
		Intent toDetail = shadowOf(list).getNextStartedActivity();
		CanEatListDetailActivity detail = Robolectric.buildActivity(CanEatListDetailActivity.class, toDetail).setup().get();
		TextView yes = detail.findViewById(R.id.can_eat_detail_nengchi);
		// The verdict text is set only after the detail data arrives, so the test waits for a
		// non-empty text before comparing it.
		TestServer.waitFor(() -> yes.getText().length() > 0);
		assertEquals("可以吃，要煮熟", yes.getText().toString());
		// With a can-eat verdict, the can't-eat view must be removed from the layout, not just
		// left empty.
		assertEquals(View.GONE, detail.findViewById(R.id.can_eat_detail_bunengchi).getVisibility());
		assertTrue(TestServer.visibleTexts(detail).containsAll(java.util.List.of("孕期不要吃生鸡蛋或溏心蛋。", "中国居民膳食指南（2016）")));
	}
}

/*
 * Runs a whole breakfast entry from the record screen. It adds egg and milk through the add-food
 * and category screens, checks the totals, changes the egg's unit and then deletes the milk.
 * Robolectric only records started activities and results. The test therefore builds each screen
 * from the intent its parent started and hands each RESULT_OK back to the parent by hand.
 * pickAmount works the amount popup that each food tap opens, and find locates rows by their
 * visible text.
 */
package com.calladex.nice.haohaoYingyang.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NutritionRecordResultActivityTest {

	@Before
	public void setUp() {
		Steps.appStarted();
	}

	@Test
	public void breakfastOfEggAndMilkIsRecordedChangedAndDeleted() {
		TestServer.signIn("2");
		LanguageUtil.setRecordInteger(1);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), NutritionRecordResultActivity.class)
				.putExtra("isFromHome", true);
		NutritionRecordResultActivity record = Robolectric.buildActivity(NutritionRecordResultActivity.class, start).setup().get();
		ListView meals = record.findViewById(R.id.list_view);
		// Six meal rows are expected. Row 0 is breakfast, as the meal extra checked below
		// confirms.
		TestServer.waitFor(() -> meals.getAdapter().getCount() == 6);
		meals.getChildAt(0).findViewById(R.id.iv_add_food).performClick();
		Intent toAdd = shadowOf(record).getNextStartedActivity();
		assertEquals("早餐", toAdd.getStringExtra("meal"));

		// Add food: the categories tab, then eggs and milk.
		jiluAddFood add = Robolectric.buildActivity(jiluAddFood.class, toAdd).setup().get();
		add.findViewById(R.id.yingyang_radio2).performClick();
		View tabs = add.findViewById(R.id.yingyang_pulltoloadview);
		TestServer.waitFor(() -> TestServer.visibleTexts(add).contains("蛋奶"));
		Steps.click(tabs, "蛋奶");
		Intent toSort = shadowOf(add).getNextStartedActivity();
		SortXQActivity sort = Robolectric.buildActivity(SortXQActivity.class, toSort).setup().get();
		ListView foods = sort.findViewById(R.id.lv_sort_xq);
		TestServer.waitFor(() -> foods.getAdapter().getCount() == 2);
		assertTrue(TestServer.visibleTexts(sort).containsAll(List.of("鸡蛋", "牛奶")));
		// Position and id 0 select the egg. Its amount is set to 100 in the 克 unit.
		foods.performItemClick(null, 0, 0);
		pickAmount("克", "100");
		foods.performItemClick(null, 1, 1);
		// The milk keeps its default unit, whose value reads 1.0.
		pickAmount(null, "1.0");
		// The counter shows the number of foods picked so far: two.
		assertEquals("2", ((TextView) sort.findViewById(R.id.tv_sort_xq_count)).getText().toString());
		sort.findViewById(R.id.tv_sort_xq_complete).performClick();
		TestServer.waitFor(sort::isFinishing);
		// Results go back in reverse order of launch. The sort result finishes the add screen, and
		// only then does the add result reach the record screen.
		shadowOf(add).receiveResult(toSort, Activity.RESULT_OK, null);
		assertTrue(add.isFinishing());
		shadowOf(record).receiveResult(toAdd, Activity.RESULT_OK, null);

		// Breakfast opens with its foods. 100 g egg + 250 g milk: protein 20.6 of 70 g, 29 %.
		TestServer.waitFor(() -> TestServer.visibleTexts(record).contains("早餐(2)"));
		TestServer.waitFor(() -> TestServer.visibleTexts(record).containsAll(List.of("鸡蛋", "100克", "牛奶", "1杯")));
		// 20.6 / 70 = 0.294, shown as 29%. The full text list is the failure message.
		assertTrue(TestServer.visibleTexts(record).toString(), TestServer.visibleTexts(record).contains("29%"));

		// Tap the egg: one piece instead of 100 g.
		Steps.click(meals, "鸡蛋");
		pickAmount("个", "1.0");
		TestServer.waitFor(() -> TestServer.visibleTexts(record).contains("1个"));
		// This toast confirms that the unit change was saved, not just redrawn.
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// Long press the milk and confirm: it goes.
		((View) find(meals, "牛奶").getParent()).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
		TestServer.waitFor(() -> TestServer.visibleTexts(record).contains("早餐(1)"));
		// Breakfast drops from two foods to one.
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	/** In the amount popup: picks the unit (or keeps the default), checks the value shown and saves. */
	private static void pickAmount(String unit, String value) {
		// The latest popup is looked up on each call, so every food tap reads its own popup.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ViewGroup units = pop.findViewById(R.id.ll_unit_layout);
		// More than two children means the unit buttons have been added. Clicking before that
		// could miss the unit.
		TestServer.waitFor(() -> units.getChildCount() > 2);
		if (unit != null) {
			find(units, unit).performClick();
		}
		assertEquals(value, ((TextView) pop.findViewById(R.id.tv_value)).getText().toString());
		pop.findViewById(R.id.iv_save).performClick();
	}

	/**
	 * Searches depth first, in child order, and returns the first TextView whose text equals text,
	 * or null if there is none. text must not be null, because equals is called on it.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

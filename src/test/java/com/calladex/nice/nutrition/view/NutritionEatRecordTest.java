/*
 * Records a lunch, edits and deletes its foods, then does the same with the nutrition calculator,
 * checking each total against worked figures. Food details are opened with a fid extra, the way a
 * search result opens them. Amounts and units are entered there, and the detail screen closes
 * after adding or updating. The record and calculator screens are then paused and resumed to show
 * the change, and their rows are found by text to tap or long press.
 */
package com.calladex.nice.nutrition.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.wiki.Steps;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NutritionEatRecordTest {

	@Before
	public void setUp() {
		Steps.appStarted();
	}

	@Test
	public void lunchIsRecordedAndDeletedAndFoodsAreCalculated() {
		TestServer.signIn("2");
		ActivityController<NutritionEatRecord> recordScreen = Robolectric.buildActivity(NutritionEatRecord.class).setup();
		NutritionEatRecord record = recordScreen.get();
		Spinner meals = record.findViewById(R.id.nutrition_eat_element_spinner);
		// All six meal choices must load before one can be picked; index 2 is the meal the food
		// goes under, lunch per the figures below.
		TestServer.waitFor(() -> meals.getAdapter() != null && meals.getAdapter().getCount() == 6);
		meals.setSelection(2);
		record.findViewById(R.id.nutrition_eat_element_add_btn).performClick();
		NutritionEatAdd add = Robolectric.buildActivity(NutritionEatAdd.class, shadowOf(record).getNextStartedActivity()).setup().get();
		add.findViewById(R.id.nutrition_add_food_command).performClick();
		// The add screen's command lists foods from the server, and the egg and milk must both
		// appear in it.
		TestServer.waitFor(() -> TestServer.visibleTexts(add).containsAll(List.of("鸡蛋", "牛奶")));

		// The food's detail (as a search result opens it): egg per 100 g, 12.6 g protein, 18 % of 70 g.
		NutritionAddDetail egg = openDetail("2");
		// 12.6 g of protein against 70 g a day is 0.18, shown as 18 %.
		assertTrue(TestServer.visibleTexts(egg).containsAll(List.of("鸡蛋", "蛋白质", "12.6g", "18%")));
		// Adds two eggs with unit index 1, the piece unit; the detail screen then finishes and
		// toasts success.
		addFood(egg, "2", 1);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// Food 3 is the milk, one cup.
		addFood(openDetail("3"), "1", 1);

		// Lunch: 2 eggs (100 g) and a cup of milk (250 g): protein 20.6 of 70 g, 29 %.
		recordScreen.pause().resume();
		TestServer.waitFor(() -> TestServer.visibleTexts(record).containsAll(List.of("鸡蛋", "2个", "牛奶", "1杯")));
		// Two eggs give 12.6 g and the 250 g cup of milk gives 8 g (3.2 g per 100 g); 20.6 / 70 is
		// 0.294.
		assertTrue(summary(record), summary(record).contains("蛋白质 29%"));

		// Tapping the milk opens it to update: two cups instead of one.
		ListView foods = record.findViewById(R.id.add_list);
		((View) find(foods, "牛奶").getParent()).performClick();
		// Tapping the row starts the detail with the row's own intent, so the detail opens for
		// updating and offers add_refresh.
		NutritionAddDetail milk = openDetail(shadowOf(record).getNextStartedActivity());
		((EditText) milk.findViewById(R.id.food_num)).setText("2");
		milk.findViewById(R.id.add_refresh).performClick();
		TestServer.waitFor(milk::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		recordScreen.pause().resume();
		TestServer.waitFor(() -> TestServer.visibleTexts(record).contains("2杯"));
		// Two cups give 12.6 + 16 = 28.6 g, and 28.6 / 70 = 0.409.
		assertTrue(summary(record), summary(record).contains("蛋白质 41%"));

		// Long press the eggs: they go, and only the milk counts (16 g, 23 %).
		((View) find(foods, "鸡蛋").getParent()).performLongClick();
		// Deletion is confirmed only by the toast. The summary changes after the next resume: 16 /
		// 70 = 0.229.
		TestServer.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		recordScreen.pause().resume();
		TestServer.waitFor(() -> summary(record).contains("蛋白质 23%"));
		assertFalse(TestServer.visibleTexts(record).contains("鸡蛋"));

		// The calculator: 200 g spinach and an apple (200 g): energy 46 + 104 = 150 kcal of 2100, 7 %.
		ActivityController<NutritionCalculate> calcScreen = Robolectric.buildActivity(NutritionCalculate.class).setup();
		NutritionCalculate calc = calcScreen.get();
		calc.findViewById(R.id.nutrition_add_element).performClick();
		// The calculator's add button goes to the same food add screen as the record.
		assertEquals(NutritionEatAdd.class.getName(), shadowOf(calc).getNextStartedActivity().getComponent().getClassName());
		// Food 4 is added as 200 in unit 0, the gram unit, and food 5 as one piece.
		addFood(openDetail("4"), "200", 0);
		addFood(openDetail("5"), "1", 1);
		calcScreen.pause().resume();
		TestServer.waitFor(() -> TestServer.visibleTexts(calc).containsAll(List.of("菠菜", "200克", "苹果", "1个", "150kcal", "7%")));

		// Long press the spinach: recalculated from the apple alone.
		ListView picked = calc.findViewById(R.id.nutrition_food_listview);
		((View) find(picked, "菠菜").getParent()).performLongClick();
		// 104 / 2100 = 0.0495, rounded to 5 %.
		TestServer.waitFor(() -> TestServer.visibleTexts(calc).containsAll(List.of("104kcal", "5%")));
		assertFalse(TestServer.visibleTexts(calc).contains("菠菜"));

		// Tapping the apple opens it to update the calculator's own list: two apples, 208 kcal.
		((View) find(picked, "苹果").getParent()).performClick();
		NutritionAddDetail apple = openDetail(shadowOf(calc).getNextStartedActivity());
		((EditText) apple.findViewById(R.id.food_num)).setText("2");
		// Updating to two apples doubles 104 to 208 kcal in the calculator's own list.
		apple.findViewById(R.id.add_refresh).performClick();
		calcScreen.pause().resume();
		TestServer.waitFor(() -> TestServer.visibleTexts(calc).containsAll(List.of("2个", "208kcal")));
	}

	private static NutritionAddDetail openDetail(String fid) {
		// Builds the detail screen for a food id, as a search result would open it.
		return openDetail(new Intent(RuntimeEnvironment.getApplication(), NutritionAddDetail.class).putExtra("fid", fid));
	}

	private static NutritionAddDetail openDetail(Intent start) {
		NutritionAddDetail detail = Robolectric.buildActivity(NutritionAddDetail.class, start).setup().get();
		Spinner units = detail.findViewById(R.id.nutrition_add_unit_spinner);
		// Waits until both units are loaded, so that addFood's setSelection has an item to select.
		TestServer.waitFor(() -> units.getAdapter() != null && units.getAdapter().getCount() == 2);
		return detail;
	}

	/** Types the amount, picks the unit and adds; the screen closes. */
	private static void addFood(NutritionAddDetail detail, String amount, int unit) {
		((EditText) detail.findViewById(R.id.food_num)).setText(amount);
		((Spinner) detail.findViewById(R.id.nutrition_add_unit_spinner)).setSelection(unit);
		// Runs the main looper's pending messages, so the spinner's selection listener fires
		// before the add button reads the unit.
		shadowOf(Looper.getMainLooper()).idle();
		detail.findViewById(R.id.btn_add).performClick();
		TestServer.waitFor(detail::isFinishing);
	}

	private static String summary(Activity record) {
		return ((TextView) record.findViewById(R.id.nutrition_element_all_tv)).getText().toString();
	}

	/**
	 * Searches depth-first for the first TextView whose text equals the given text exactly, and
	 * returns null if there is none. In a ListView it sees only rows that exist as child views;
	 * callers treat the match's parent as the row to press.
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

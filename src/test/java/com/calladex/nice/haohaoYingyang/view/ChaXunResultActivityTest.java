/*
 * Checks the nutrient totals screen for a fixed meal of two eggs and one cup of milk. The foods
 * are built by the food helper and passed as a serialized list under "foodlist". The test waits
 * until the result list holds all its rows, then compares the summed values, the daily targets and
 * the food count.
 */
package com.calladex.nice.haohaoYingyang.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.haohaoYingyang.model.FoodCheckedListBean;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.wiki.Steps;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChaXunResultActivityTest {

	@Before
	public void setUp() {
		Steps.appStarted();
	}

	@Test
	public void twoEggsAndACupOfMilkGiveTheirNutrientTotals() {
		TestServer.signIn("2");
		LanguageUtil.setRecordInteger(1);
		List<FoodCheckedListBean> foods = new ArrayList<FoodCheckedListBean>();
		foods.add(food("2", "鸡蛋", "21", "2"));
		foods.add(food("3", "牛奶", "31", "1"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChaXunResultActivity.class)
				.putExtra("foodlist", (Serializable) foods);
		ChaXunResultActivity activity = Robolectric.buildActivity(ChaXunResultActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.chaxun_result_list);
		// The count of 8 marks a fully loaded result list. Comparing before that could catch a
		// partly filled screen.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);

		// 2 x 50 g egg + 250 g milk: protein 12.6 + 8 g, calcium 56 + 282.5 mg, energy 143 + 152.5 kcal.
		List<String> shown = TestServer.visibleTexts(activity);
		// 70g and 2100kcal are the daily targets shown beside the totals 20.6g and 295.5kcal.
		// Passing shown as the message prints every visible text if the check fails.
		assertTrue(shown.toString(), shown.containsAll(List.of("蛋白质", "20.6g", "70g", "能量", "295.5kcal", "2100kcal")));
		// The badge counts distinct foods (2), not the summed units (2 + 1 = 3).
		assertEquals("2", ((TextView) activity.findViewById(R.id.add_food_count)).getText().toString());
	}

	/**
	 * Builds one checked food from string fields, with ltype fixed to "1" for every food made
	 * here.
	 */
	private static FoodCheckedListBean food(String fid, String name, String unitId, String count) {
		FoodCheckedListBean bean = new FoodCheckedListBean();
		bean.setFid(fid);
		bean.setName(name);
		bean.setUnit_id(unitId);
		bean.setCount(count);
		bean.setLtype("1");
		return bean;
	}
}

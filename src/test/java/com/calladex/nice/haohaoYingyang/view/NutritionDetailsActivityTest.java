/*
 * Opens the nutrient grid for one food, given by fid "4" and its name, and checks two values:
 * protein per 100 g at the top and calcium, which is only seen after the grid scrolls to its last
 * cell.
 */
package com.calladex.nice.haohaoYingyang.view;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.wiki.Steps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NutritionDetailsActivityTest {

	@Before
	public void setUp() {
		Steps.appStarted();
	}

	@Test
	public void foodShowsItsNutrientsPer100Grams() {
		TestServer.signIn("2");
		LanguageUtil.setRecordInteger(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NutritionDetailsActivity.class)
				.putExtra("fid", "4").putExtra("food_name", "菠菜");
		NutritionDetailsActivity activity = Robolectric.buildActivity(NutritionDetailsActivity.class, intent).setup().get();
		GridView grid = activity.findViewById(R.id.gridview);
		// The grid must have an adapter and laid-out children before any texts can be read from
		// it.
		TestServer.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		assertTrue(TestServer.visibleTexts(activity).toString(),
				TestServer.visibleTexts(activity).containsAll(java.util.List.of("蛋白质", "2.9g")));
		// Selecting the last cell scrolls the grid, so the cells at its end get views and their
		// texts become visible.
		grid.setSelection(grid.getCount() - 1);
		TestServer.waitFor(() -> TestServer.visibleTexts(activity).containsAll(java.util.List.of("钙", "99mg")));
	}
}

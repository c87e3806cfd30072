/*
 * Opens the new home screen, built here as an activity, and checks that each entry starts the
 * screen it belongs to. It also checks that the food record asks for a meal in a popup and passes
 * the chosen one on, and that the upgrade entry ends in a failure toast.
 */
package com.calladex.nice.newhome.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.haohaoAI.view.HaoHaoAIActivity;
import com.calladex.nice.haohaoYingyang.view.CanEatActivity;
import com.calladex.nice.haohaoYingyang.view.NutritionExplainListActivity;
import com.calladex.nice.haohaoYingyang.view.YingYangCalenderActivity;
import com.calladex.nice.haohaoYingyang.view.jiluAddFood;
import com.calladex.nice.newhealthdata.AddBloodSugarActivity;
import com.calladex.nice.newhealthdata.AddFetalMovementActivity;
import com.calladex.nice.newhealthdata.BloodPressureDataActivity;
import com.calladex.nice.newhealthdata.BloodSugarDataActivity;
import com.calladex.nice.newhealthdata.FetalMovementDataActivity;
import com.calladex.nice.newhealthdata.OvulationPaperActivity;
import com.calladex.nice.nutrition.view.NutritionCalculate;
import com.calladex.nice.update.view.UpDateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewHomeFragmentTest {

	/**
	 * Clicks the view with the given id and returns the class name of the activity it started.
	 * getNextStartedActivity removes that intent, so each call sees only its own click's start; if
	 * the click started nothing, the call throws NullPointerException.
	 */
	private static String opened(NewHomeFragment home, int id) {
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void entriesOpenTheirScreensAMealIsPickedAndAMissingFirmwareFails() {
		TestServer.signIn("2");
		NewHomeFragment home = Robolectric.buildActivity(NewHomeFragment.class).setup().get();
		assertEquals(BloodPressureDataActivity.class.getName(), opened(home, R.id.rl_blood_pressure));
		assertEquals(BloodSugarDataActivity.class.getName(), opened(home, R.id.rl_blood_sugar));
		assertEquals(AddBloodSugarActivity.class.getName(), opened(home, R.id.test_home_xuetang_add));
		assertEquals(FetalMovementDataActivity.class.getName(), opened(home, R.id.rl_fetal_move));
		assertEquals(AddFetalMovementActivity.class.getName(), opened(home, R.id.test_home_taidong_add));
		assertEquals(OvulationPaperActivity.class.getName(), opened(home, R.id.rl_paper));
		assertEquals(HaoHaoAIActivity.class.getName(), opened(home, R.id.yuyinceshi));
		assertEquals(CanEatActivity.class.getName(), opened(home, R.id.test_home_can_not_eat_rl));
		assertEquals(YingYangCalenderActivity.class.getName(), opened(home, R.id.test_home_calendar));
		assertEquals(UpDateActivity.class.getName(), opened(home, R.id.test_home_xueya));
		assertEquals(NutritionCalculate.class.getName(), opened(home, R.id.calculate_rl));
		assertEquals(NutritionExplainListActivity.class.getName(), opened(home, R.id.nutrition_element_more_tv));

		// The food record asks for the meal first and hands it on.
		home.findViewById(R.id.test_home_eat_record).performClick();
		// The most recent popup is the meal picker, and its tv2 entry picks lunch, as the extra
		// check below shows.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv2).performClick();
		Intent record = shadowOf(home).getNextStartedActivity();
		assertEquals(jiluAddFood.class.getName(), record.getComponent().getClassName());
		// The meal is passed as the localized meal_lunch string, not as an index.
		assertEquals(home.getString(R.string.meal_lunch), record.getStringExtra("meal"));

		// The upgrade entry reads a firmware file that is not there.
		home.findViewById(R.id.test_home_diary).performClick();
		// The failure comes back asynchronously, so the toast is polled until it reads the failure
		// text.
		TestServer.waitFor(() -> "升级失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}

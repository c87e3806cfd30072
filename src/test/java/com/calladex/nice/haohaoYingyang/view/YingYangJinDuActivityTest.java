/*
 * Records two eggs for today, then checks the daily progress screen and the nutrient explanation
 * list. The record helper is shared with the calendar test.
 */
package com.calladex.nice.haohaoYingyang.view;

import static org.junit.Assert.assertTrue;

import com.calladex.nice.TestServer;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.wiki.Steps;

import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YingYangJinDuActivityTest {

	@Before
	public void setUp() {
		Steps.appStarted();
	}

	@Test
	public void todaysProgressAndTheNutrientExplanations() {
		TestServer.signIn("2");
		LanguageUtil.setRecordInteger(1);
		// Each call records one egg, so today holds two.
		YingYangCalenderActivityTest.record(LocalDate.now());
		YingYangCalenderActivityTest.record(LocalDate.now());

		// Two 50 g eggs: protein 12.6 of 70 g, energy 143 of 2100 kcal.
		YingYangJinDuActivity progress = Robolectric.buildActivity(YingYangJinDuActivity.class).setup().get();
		// 12.6 / 70 = 0.18, shown as 18%. 143 / 2100 = 0.068, shown as 7%.
		TestServer.waitFor(() -> TestServer.visibleTexts(progress).contains("蛋白质 12.6g 18%"));
		assertTrue(TestServer.visibleTexts(progress).contains("能量 143kcal 7%"));

		// The explanation list is built on its own and is checked for its text and all three
		// nutrient names.
		NutritionExplainListActivity explain = Robolectric.buildActivity(NutritionExplainListActivity.class).setup().get();
		TestServer.waitFor(() -> TestServer.visibleTexts(explain).contains("蛋白质是胎儿组织生长的原料。"));
		assertTrue(TestServer.visibleTexts(explain).containsAll(List.of("能量", "蛋白质", "钙")));
	}
}

/*
 * Opens the stage choice with phone, password and code extras and checks its labels. It then taps
 * each of the three stages in turn, checking the screen that starts and that the phone is passed
 * on. Stage ids and screen classes are paired by index, so the two arrays must keep the same
 * length and order.
 */
package com.calladex.nice.activate.view.firstlogin;

import static com.calladex.nice.activate.AccountSteps.click;
import static com.calladex.nice.activate.AccountSteps.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Each life stage opens its own set-up, carrying the new account's credentials on. */
@RunWith(RobolectricTestRunner.class)
public class PreRegisterActivityTest {

	@Test
	public void eachStageOpensItsSetUp() {
		TestServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreRegisterActivity.class)
				.putExtra("phone", "15550005000").putExtra("password", "flower7").putExtra("code", "1234");
		PreRegisterActivity activity = Robolectric.buildActivity(PreRegisterActivity.class, intent).setup().get();
		// containsAll checks only that these labels show; it says nothing of their order or of
		// other texts.
		assertTrue(TestServer.visibleTexts(activity).containsAll(List.of("Back", "Trying to conceive", "Pregnant", "Postpartum")));
		int[] stages = {R.id.iv_before, R.id.iv_during, R.id.ll_after};
		Class<?>[] screens = {BeforePregnancy.class, DuringPregnancy.class, AfterPregnancyActivity.class};
		for (int i = 0; i < stages.length; i++) {
			click(activity, stages[i]);
			// Each started Intent is read off before the next tap, so it belongs to the stage just
			// tapped.
			Intent next = waitForNext(activity);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals("15550005000", next.getStringExtra("phone"));
		}
	}
}

/*
 * Covers the stage change across MyStageModfity, ModifyRegMes and CalculationBirthDay. Each screen
 * is built from the intent the one before it started, and results are handed back by hand with
 * receiveResult. The tests cover turning a trying user pregnant with a computed due date, and the
 * toasts for a missing last period and a too-distant due date. They also cover a calculator date
 * entered after the picker, and a double tap on the calculator's save.
 */
package com.calladex.nice.userInfo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.DateUtils;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class MyStageModfityTest {

	@Test
	public void trierBecomesPregnantWithCalculatedDueDate() {
		NiceServer.User user = TestServer.signIn("0");
		MyStageModfity stages = Robolectric.buildActivity(MyStageModfity.class,
				new Intent().putExtra("user_info", UserInfoData.getUserInfo())).setup().get();
		// User "0" starts with stage 1 selected.
		assertTrue(stages.findViewById(R.id.user_stage_1).isSelected());
		stages.findViewById(R.id.user_stage_3).performClick();
		// The captured request's intent both launches ModifyRegMes and is needed later to hand its
		// result back.
		ShadowActivity.IntentForResult toModify = shadowOf(stages).getNextStartedActivityForResult();

		ActivityController<ModifyRegMes> modifyController = Robolectric.buildActivity(ModifyRegMes.class, toModify.intent).setup();
		ModifyRegMes modify = modifyController.get();
		modify.findViewById(R.id.pre_modify_day).performClick();
		Intent toCalc = shadowOf(modify).getNextStartedActivityForResult().intent;
		CalculationBirthDay calc = Robolectric.buildActivity(CalculationBirthDay.class, toCalc).setup().get();
		// Saving the calculator untouched gives today plus 280 days, checked below.
		calc.findViewById(R.id.addtw_save).performClick();
		TestServer.waitFor(calc::isFinishing);
		String due = LocalDate.now().plusDays(280).toString();
		assertEquals(due, shadowOf(calc).getResultIntent().getStringExtra("expectData"));
		// Passes the calculator's result to ModifyRegMes as the framework would.
		shadowOf(modify).receiveResult(toCalc, shadowOf(calc).getResultCode(), shadowOf(calc).getResultIntent());
		// The label shows the due date in DateUtils.getDate's format.
		assertEquals(DateUtils.getDate(due), ((TextView) modify.findViewById(R.id.text_days)).getText().toString());

		modify.findViewById(R.id.addtw_save).performClick();
		TestServer.waitFor(modify::isFinishing);
		// Choosing user_stage_3 stores stage flag "2" both on the server and in UserInfoData.
		assertEquals("2", user.info.get("user_stage_flag").getAsString());
		assertEquals(due, user.info.get("user_expected_date").getAsString());
		assertEquals("2", UserInfoData.getUserStage());
		// With the result returned, the stage screen marks the new stage as selected.
		shadowOf(stages).receiveResult(toModify.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
		assertTrue(stages.findViewById(R.id.user_stage_3).isSelected());
		// The new stage's records are pulled in the background with this user's token; a pull left for
		// the next test would go out with none, and the app's "token invalid" answer closes its screens.
		TestServer.waitFor(() -> ((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(modify, "asyncTaskPullData"))
				.getStatus() == AsyncTask.Status.FINISHED);
	}

	@Test
	public void periodStageNeedsCycleAndRejectsFarDueDate() {
		TestServer.signIn("2");
		// State "0" with an empty UserInfo has no last period, so saving stops at a toast.
		ModifyRegMes before = Robolectric.buildActivity(ModifyRegMes.class, new Intent()
				.putExtra("state_flag", "0").putExtra("user_info", new com.calladex.nice.userInfo.model.UserInfo())).setup().get();
		before.findViewById(R.id.addtw_save).performClick();
		assertEquals(before.getString(R.string.last_period_empty_tips), ShadowToast.getTextOfLatestToast());

		ModifyRegMes pregnant = Robolectric.buildActivity(ModifyRegMes.class, new Intent()
				.putExtra("state_flag", "2").putExtra("user_info", UserInfoData.getUserInfo())).setup().get();
		pregnant.findViewById(R.id.pre_modify_day).performClick();
		// -1 is Activity.RESULT_OK; a due date 300 days ahead is then refused on save.
		shadowOf(pregnant).receiveResult(shadowOf(pregnant).getNextStartedActivityForResult().intent, -1,
				new Intent().putExtra("expectData", LocalDate.now().plusDays(300).toString()));
		pregnant.findViewById(R.id.addtw_save).performClick();
		assertEquals(pregnant.getString(R.string.due_date_invalid_warning), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dueDateFromCalculatorAfterPickerIsSaved() {
		NiceServer.User user = TestServer.signIn("0");
		ModifyRegMes modify = Robolectric.buildActivity(ModifyRegMes.class, new Intent()
				.putExtra("state_flag", "2").putExtra("user_info", UserInfoData.getUserInfo())).setup().get();
		// The picker is committed first, so the saved date shows the calculator's later result
		// replacing the picker's.
		modify.findViewById(R.id.modify_day).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_commit).performClick();
		String due = LocalDate.now().plusDays(200).toString();
		modify.findViewById(R.id.pre_modify_day).performClick();
		shadowOf(modify).receiveResult(shadowOf(modify).getNextStartedActivityForResult().intent, -1,
				new Intent().putExtra("expectData", due));
		assertEquals(DateUtils.getDate(due), ((TextView) modify.findViewById(R.id.text_days)).getText().toString());
		modify.findViewById(R.id.addtw_save).performClick();
		TestServer.waitFor(modify::isFinishing);
		assertEquals(due, user.info.get("user_expected_date").getAsString());
	}

	@Test
	public void finishTappedTwiceStillGivesTheDueDateFromToday() {
		TestServer.signIn("0");
		ModifyRegMes modify = Robolectric.buildActivity(ModifyRegMes.class, new Intent()
				.putExtra("state_flag", "2").putExtra("user_info", UserInfoData.getUserInfo())).setup().get();
		modify.findViewById(R.id.pre_modify_day).performClick();
		CalculationBirthDay calc = Robolectric.buildActivity(CalculationBirthDay.class,
				shadowOf(modify).getNextStartedActivityForResult().intent).setup().get();
		calc.findViewById(R.id.addtw_save).performClick();
		// The second tap arrives before the screen has finished.
		calc.findViewById(R.id.addtw_save).performClick();
		TestServer.waitFor(calc::isFinishing);
		// The result is still today plus 280, unshifted by the second tap.
		assertEquals(LocalDate.now().plusDays(280).toString(), shadowOf(calc).getResultIntent().getStringExtra("expectData"));
	}
}

/*
 * Covers the pregnant set-up. A commit without a due date is refused. The due date is then worked
 * out in CalcuDataActivity from the last period and handed on as expect_date to CreateAccount.
 * CreateAccount's commit saves stage 2 and the date to the server account.
 */
package com.calladex.nice.activate.view.firstlogin;

import static com.calladex.nice.activate.AccountSteps.click;
import static com.calladex.nice.activate.AccountSteps.pick;
import static com.calladex.nice.activate.AccountSteps.type;
import static com.calladex.nice.activate.AccountSteps.waitForNext;
import static com.calladex.nice.activate.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calladex.nice.R;
import com.calladex.nice.activate.AccountSteps;
import com.calladex.nice.home.view.HomeActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.NiceServer;

/** Pregnant: the due date computed from the last period (+280 days), then the profile. */
@RunWith(RobolectricTestRunner.class)
public class DuringPregnancyTest {

	@Test
	public void dueDateFromLastPeriodIsSavedToTheAccount() {
		NiceServer.User user = AccountSteps.signedInAccount("15550007000", "flower7");
		DuringPregnancy during = Robolectric.buildActivity(DuringPregnancy.class).setup().get();
		click(during, R.id.btn_commit);
		waitForToast(during.getString(R.string.please_input_due_date));

		click(during, R.id.tv_cal);
		Intent calc = waitForNext(during);
		// The calculator is built from the Intent DuringPregnancy started, so it gets what that
		// screen put in it.
		CalcuDataActivity calcu = Robolectric.buildActivity(CalcuDataActivity.class, calc).setup().get();
		LocalDate last = LocalDate.now().minusDays(70);
		pick(calcu, R.id.tv_last_period, "" + last.getYear(), "" + last.getMonthValue(), "" + last.getDayOfMonth());
		click(calcu, R.id.btn_commit);
		// Robolectric does not pass a result from one built activity back to another. The
		// calculator's result Intent is therefore delivered to DuringPregnancy by hand, under the
		// Intent that started the calculator.
		shadowOf(during).receiveResult(calc, Activity.RESULT_OK, shadowOf(calcu).getResultIntent());
		// 70 days back plus 280 puts the expected date 210 days after the day the test runs.
		LocalDate due = last.plusDays(280);

		click(during, R.id.btn_commit);
		Intent next = waitForNext(during);
		// Both sides are ISO dates, so the extra must be in yyyy-MM-dd form to match.
		assertEquals(due.toString(), next.getStringExtra("expect_date"));
		CreateAccount create = Robolectric.buildActivity(CreateAccount.class, next).setup().get();
		type(create, R.id.ed_first_name, "Ines");
		pick(create, R.id.ed_birthday, "1994", "9", "3");
		pick(create, R.id.ed_height, "170");
		pick(create, R.id.ed_weight, "61", "0");
		click(create, R.id.btn_commit);
		assertEquals(HomeActivity.class.getName(), waitForNext(create).getComponent().getClassName());
		assertEquals("2", user.info.get("user_stage_flag").getAsString());
		assertEquals(due.toString(), user.info.get("user_expected_date").getAsString());
	}
}

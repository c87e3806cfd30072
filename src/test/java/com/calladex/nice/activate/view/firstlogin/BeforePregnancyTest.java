/*
 * Covers the trying-to-conceive set-up. BeforePregnancy requires a last period date, takes cycle
 * and period length, and passes state_flag 0 on to CreateAccount. CreateAccount's commit saves the
 * profile and the period to the server account and opens home. The second test goes back from
 * CreateAccount and commits again, checking that the local period records are not stored twice.
 */
package com.calladex.nice.activate.view.firstlogin;

import static com.calladex.nice.activate.AccountSteps.click;
import static com.calladex.nice.activate.AccountSteps.pick;
import static com.calladex.nice.activate.AccountSteps.type;
import static com.calladex.nice.activate.AccountSteps.waitForNext;
import static com.calladex.nice.activate.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.calladex.nice.R;
import com.calladex.nice.activate.AccountSteps;
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.greendao.MensesDao;
import com.calladex.nice.home.view.HomeActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.NiceServer;

/** Trying to conceive: last period, cycle and period length, then the profile (CreateAccount). */
@RunWith(RobolectricTestRunner.class)
public class BeforePregnancyTest {

	@Test
	public void periodAndProfileAreSavedToTheAccount() {
		NiceServer.User user = AccountSteps.signedInAccount("15550006000", "flower7");
		BeforePregnancy before = Robolectric.buildActivity(BeforePregnancy.class).setup().get();
		// Committing before a last period is picked shows the tip and starts nothing.
		click(before, R.id.btn_commit);
		waitForToast(before.getString(R.string.select_last_menstrual_start_time));

		// The date is counted back from today, so the picked period does not age as the test is
		// run later.
		LocalDate last = LocalDate.now().minusDays(12);
		pick(before, R.id.tv_last_period, "" + last.getYear(), "" + last.getMonthValue(), "" + last.getDayOfMonth());
		pick(before, R.id.tv_menstrual_cycle, "30");
		pick(before, R.id.tv_menstrual_dates, "6");
		click(before, R.id.btn_commit);
		Intent next = waitForNext(before);
		assertEquals("0", next.getStringExtra("state_flag"));

		CreateAccount create = Robolectric.buildActivity(CreateAccount.class, next).setup().get();
		type(create, R.id.ed_first_name, "Lena");
		pick(create, R.id.ed_birthday, "1990", "4", "12");
		// Name and birthday are not enough on their own: the height tip shows first, and nothing
		// starts.
		click(create, R.id.btn_commit);
		waitForToast(create.getString(R.string.choose_height));
		pick(create, R.id.ed_height, "168");
		// The weight picker takes a whole part and a tenths part, so 58 and 5 are stored as 58.5.
		pick(create, R.id.ed_weight, "58", "5");
		click(create, R.id.btn_commit);
		assertEquals(HomeActivity.class.getName(), waitForNext(create).getComponent().getClassName());
		// Stage 0 is the same value as the state_flag handed on from BeforePregnancy.
		assertEquals("0", user.info.get("user_stage_flag").getAsString());
		assertEquals(last.toString(), user.info.get("user_last_period").getAsString());
		assertEquals("30", user.info.get("user_period_cycle").getAsString());
		assertEquals("6", user.info.get("user_period_days").getAsString());
		assertEquals("1990-04-12", user.info.get("user_birthday").getAsString());
		assertEquals("168", user.info.get("user_height").getAsString());
		assertEquals("58.5", user.info.get("user_weight").getAsString());
		assertEquals("Lena", user.info.get("uname").getAsString());
	}

	@Test
	public void committingAgainAfterComingBackStoresThePeriodOnce() {
		NiceServer.User user = AccountSteps.signedInAccount("15550006001", "flower7");
		// This test starts from a fresh account of its own, so only the records made here are
		// counted below.
		BeforePregnancy before = Robolectric.buildActivity(BeforePregnancy.class).setup().get();
		LocalDate last = LocalDate.now().minusDays(12);
		pick(before, R.id.tv_last_period, "" + last.getYear(), "" + last.getMonthValue(), "" + last.getDayOfMonth());
		pick(before, R.id.tv_menstrual_cycle, "30");
		pick(before, R.id.tv_menstrual_dates, "6");
		click(before, R.id.btn_commit);
		CreateAccount create = Robolectric.buildActivity(CreateAccount.class, waitForNext(before)).setup().get();
		// Going back returns to BeforePregnancy without the profile being saved, so the same
		// period is committed a second time.
		create.onBackPressed();

		click(before, R.id.btn_commit);
		waitForNext(before);
		// One start and one end record.
		assertEquals(2, DBHelper.getInstance().getMensesDao().queryBuilder()
				.where(MensesDao.Properties.Uid.eq(Integer.parseInt(user.uid))).count());
	}
}

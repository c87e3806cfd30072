/*
 * Fills in the postpartum set-up, whose two parts share one screen and one commit button. The
 * mother's birthday, height, weight and nickname are committed first. Only after the server
 * accepts the nickname does the baby section show, and its commit opens home. The results are read
 * back from the server's copy of the account info.
 */
package com.calladex.nice.activate.view.firstlogin;

import static com.calladex.nice.activate.AccountSteps.click;
import static com.calladex.nice.activate.AccountSteps.pick;
import static com.calladex.nice.activate.AccountSteps.type;
import static com.calladex.nice.activate.AccountSteps.waitForNext;
import static com.calladex.nice.activate.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.activate.AccountSteps;
import com.calladex.nice.home.view.HomeActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.NiceServer;

/** After birth: the mother (nickname checked by the server), then the baby. */
@RunWith(RobolectricTestRunner.class)
public class AfterPregnancyActivityTest {

	@Test
	public void takenNicknameIsRefusedThenMotherAndBabyAreSaved() {
		// A first account takes the nickname Rosa, so that the account under test, made by the
		// second call, is refused when it asks for the same name.
		AccountSteps.signedInAccount("15550008001", "flower7").info.addProperty("uname", "Rosa");
		NiceServer.User user = AccountSteps.signedInAccount("15550008000", "flower7");
		AfterPregnancyActivity after = Robolectric.buildActivity(AfterPregnancyActivity.class).setup().get();
		pick(after, R.id.tv_picked_mother_birthday, "1991", "2", "20");
		pick(after, R.id.tv_picked_height, "163");
		pick(after, R.id.tv_picked_weight, "57", "2");
		type(after, R.id.et_name, "Rosa");
		click(after, R.id.btn_commit);
		waitForToast("This nickname is already taken");

		type(after, R.id.et_name, "Marta");
		click(after, R.id.btn_commit);
		// The same button commits both parts, so the test waits for the baby section before
		// pressing it again.
		TestServer.waitFor(() -> after.findViewById(R.id.rl_baby).isShown());
		click(after, R.id.btn_commit);
		// A baby birthday is required, so a commit without one only shows the tip.
		waitForToast(after.getString(R.string.baby_birthday_empty_tips));
		// The baby birthday is counted back from the day the test runs, so it is always forty days
		// in the past.
		LocalDate born = LocalDate.now().minusDays(40);
		pick(after, R.id.tv_picked_baby_birthday, "" + born.getYear(), "" + born.getMonthValue(), "" + born.getDayOfMonth());
		click(after, R.id.tv_female);
		click(after, R.id.tv_yes);
		click(after, R.id.btn_commit);
		assertEquals(HomeActivity.class.getName(), waitForNext(after).getComponent().getClassName());
		// Postpartum is stored as stage 3 and the female choice as sex 0. The picked month 2 is
		// saved zero-padded, as 1991-02-20.
		assertEquals("3", user.info.get("user_stage_flag").getAsString());
		assertEquals("Marta", user.info.get("uname").getAsString());
		assertEquals(born.toString(), user.info.get("user_baby_birthday").getAsString());
		assertEquals("0", user.info.get("user_baby_sex").getAsString());
		assertEquals("1991-02-20", user.info.get("user_birthday").getAsString());
	}
}

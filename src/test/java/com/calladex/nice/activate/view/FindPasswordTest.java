/*
 * Walks the forgotten-password path end to end. RegisterActivity in its forget mode sends an SMS
 * code only to a registered number. FindPassword then refuses a password that is too short before
 * accepting the new one. UserLogin finally signs in with that new password. Each screen is built
 * from the intent the previous one started.
 */
package com.calladex.nice.activate.view;

import static com.calladex.nice.activate.AccountSteps.click;
import static com.calladex.nice.activate.AccountSteps.type;
import static com.calladex.nice.activate.AccountSteps.waitForNext;
import static com.calladex.nice.activate.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.activate.AccountSteps;
import com.calladex.nice.activate.view.firstlogin.PasswordChangeOk;
import com.calladex.nice.home.view.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Account;
import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

	@Test
	public void forgottenPasswordIsResetBySmsAndTheNewOneLogsIn() {
		NiceServer server = TestServer.start();
		Account.addAccount(server, "15550002000", "oldpass1").info.addProperty("user_stage_flag", "2");
		Intent forget = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("isforget", true);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, forget).setup().get();
		// The number is typed without the leading 1 of the stored accounts; the code is later
		// looked up under the full number.
		type(register, R.id.ed_phone, "5550009999");
		click(register, R.id.tv_getVerify);
		waitForToast("This phone number is not registered");

		type(register, R.id.ed_phone, "5550002000");
		click(register, R.id.tv_getVerify);
		// The code exists only once the server has handled the send, so the looper is driven until
		// it appears.
		TestServer.waitFor(() -> Account.smsCode(server, "15550002000") != null);
		type(register, R.id.ed_verifycode, Account.smsCode(server, "15550002000"));
		click(register, R.id.bt_next_step);
		Intent next = waitForNext(register);
		assertEquals(FindPassword.class.getName(), next.getComponent().getClassName());

		FindPassword reset = Robolectric.buildActivity(FindPassword.class, next).setup().get();
		// A three-character password is refused with the input_6_15_pass toast, while the
		// eight-character one below passes.
		type(reset, R.id.for_psw2, "new");
		click(reset, R.id.button1_reset);
		waitForToast(reset.getString(R.string.input_6_15_pass));
		type(reset, R.id.for_psw2, "newpass2");
		click(reset, R.id.button1_reset);
		assertEquals(PasswordChangeOk.class.getName(), waitForNext(reset).getComponent().getClassName());
		// The success toast is checked only after PasswordChangeOk has been started.
		waitForToast("Password changed, please log in again");

		UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
		type(login, R.id.email, "5550002000");
		type(login, R.id.password, "newpass2");
		click(login, R.id.login);
		assertEquals(HomeActivity.class.getName(), AccountSteps.waitForNext(login).getComponent().getClassName());
		// Without this wait, replies started by the login could arrive while whichever test runs
		// next is under way.
		com.calladex.nice.activate.AccountSteps.settle();
	}
}

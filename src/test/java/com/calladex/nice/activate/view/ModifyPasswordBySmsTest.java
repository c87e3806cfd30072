/*
 * Checks both ways a signed-in user changes the password. Each test first stores a server
 * account's token, secret and uid in the app, so the screens act for that account. The SMS path
 * refuses a number other than the account's before it goes on. Both paths end with a success toast
 * and the screen finishing.
 */
package com.calladex.nice.activate.view;

import static com.calladex.nice.activate.AccountSteps.click;
import static com.calladex.nice.activate.AccountSteps.type;
import static com.calladex.nice.activate.AccountSteps.waitForNext;
import static com.calladex.nice.activate.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.activate.AccountSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Account;

/**
 * The password changed while logged in: RegisterActivity in its modify mode, then FindPassword; or
 * ModifyPassword with the old one.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordBySmsTest {

	@Test
	public void codeGoesOnlyToTheAccountsPhoneAndChangesThePassword() {
		// The account's number carries a leading 1, and the screen is typed the rest of it.
		AccountSteps.signedInAccount("15550003000", "oldpass1");
		Intent modify = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("isModifPassword", true);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, modify).setup().get();
		// A number other than the account's is refused with the toast below.
		type(register, R.id.ed_phone, "5550003111");
		click(register, R.id.tv_getVerify);
		waitForToast("This is not the phone number of your account");

		type(register, R.id.ed_phone, "5550003000");
		click(register, R.id.tv_getVerify);
		// smsCode stays null until the server has handled the send, so the looper is driven until
		// it is set.
		TestServer.waitFor(() -> Account.smsCode(TestServer.start(), "15550003000") != null);
		type(register, R.id.ed_verifycode, Account.smsCode(TestServer.start(), "15550003000"));
		click(register, R.id.bt_next_step);
		Intent next = waitForNext(register);
		assertEquals(FindPassword.class.getName(), next.getComponent().getClassName());

		// In this mode one new password is enough, and the test checks that the screen closes
		// itself after the toast.
		FindPassword change = Robolectric.buildActivity(FindPassword.class, next).setup().get();
		type(change, R.id.for_psw2, "newpass3");
		click(change, R.id.button1_reset);
		waitForToast("Password changed, please log in again");
		assertTrue(change.isFinishing());
	}

	@Test
	public void theOldPasswordAndTheNewOneTwiceChangeIt() {
		// A number distinct from the first test's keeps the two accounts apart on the server,
		// which is shared for the whole JVM.
		AccountSteps.signedInAccount("15550003001", "oldpass1");
		ModifyPassword modify = Robolectric.buildActivity(ModifyPassword.class).setup().get();
		// for_psw1 takes the old password; the next two take the new one twice.
		type(modify, R.id.for_psw1, "oldpass1");
		type(modify, R.id.for_psw2, "newpass3");
		type(modify, R.id.for_psw3, "newpass3");
		click(modify, R.id.button1_reset);
		waitForToast("Password changed");
		assertTrue(modify.isFinishing());
	}
}

/*
 * Signs in with the Facebook button, then binds a phone and password to that same account through
 * RegisterActivity opened with isBindThird. It finally logs in by phone and checks that both
 * routes reach one uid. The Facebook sign-in has to come first, because the uid it leaves in the
 * Token is what the last check compares against.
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
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.activate.view.firstlogin.OldUserLogin;
import com.calladex.nice.activate.view.firstlogin.PreRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Account;

/** Sign in with a third-party account (the ShareSDK stand-in), then bind a phone to it. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {

	@Test
	public void facebookSignInMakesAnAccountThatABoundPhoneLogsInto() {
		TestServer.start();
		UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
		click(login, R.id.iv_facebook);
		// A new third-party account has no stage yet, so sign-in goes on to the stage choice.
		assertEquals(PreRegisterActivity.class.getName(), waitForNext(login).getComponent().getClassName());
		String uid = Token.getInstance().getUid();

		// With isBindThird set, the register flow ends in the binding_success toast on the
		// password screen.
		Intent bind = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("isBindThird", true);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, bind).setup().get();
		type(register, R.id.ed_phone, "5550004000");
		click(register, R.id.tv_getVerify);
		// No country is chosen here, so the code is looked up under 1 followed by the typed
		// digits.
		TestServer.waitFor(() -> Account.smsCode(TestServer.start(), "15550004000") != null);
		type(register, R.id.ed_verifycode, Account.smsCode(TestServer.start(), "15550004000"));
		click(register, R.id.bt_next_step);
		Intent next = waitForNext(register);
		RegisterPasswordActivity password = Robolectric.buildActivity(RegisterPasswordActivity.class, next).setup().get();
		type(password, R.id.register_password_ed, "sunny12");
		click(password, R.id.password_next_step);
		waitForToast(password.getString(R.string.binding_success));

		// The same account, by phone and password now: it signed in before and has no stage yet.
		UserLogin again = Robolectric.buildActivity(UserLogin.class).setup().get();
		type(again, R.id.email, "5550004000");
		type(again, R.id.password, "sunny12");
		click(again, R.id.login);
		// The account signed in once before and still has no stage, so a phone login lands on the
		// OldUserLogin notice.
		assertEquals(OldUserLogin.class.getName(), waitForNext(again).getComponent().getClassName());
		// The uid matches the one from the Facebook sign-in, so the phone was attached to that
		// account and no second account was made.
		assertEquals(uid, Token.getInstance().getUid());
		com.calladex.nice.activate.AccountSteps.settle();
	}
}

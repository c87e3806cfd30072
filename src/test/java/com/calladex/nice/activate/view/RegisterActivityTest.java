/*
 * Drives phone registration end to end against the test server. The area code comes from the
 * chosen country, and the SMS code is read back from the server. A wrong code and a short password
 * are each refused before the right ones pass, and registering the same number again is refused.
 * Each later screen is built from the Intent the one before started, so the steps only work in
 * this order.
 */
package com.calladex.nice.activate.view;

import static com.calladex.nice.activate.AccountSteps.chooseCountry;
import static com.calladex.nice.activate.AccountSteps.click;
import static com.calladex.nice.activate.AccountSteps.type;
import static com.calladex.nice.activate.AccountSteps.waitForNext;
import static com.calladex.nice.activate.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.activate.view.firstlogin.PreRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Account;
import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Test
	public void registerWithCountryPhoneCodeAndPasswordLeadsToStageChoice() {
		NiceServer server = TestServer.start();
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		chooseCountry(activity, "United Kingdom");
		// Choosing the country alone sets the area code label; the number typed next carries no
		// prefix of its own.
		assertEquals("+44", ((TextView) activity.findViewById(R.id.tv_area_code)).getText().toString());
		type(activity, R.id.ed_phone, "5550001234");
		click(activity, R.id.tv_getVerify);
		// The server keys the code by the country digits followed by the typed number, so +44 and
		// 5550001234 give 445550001234. Sending is asynchronous, so the test polls until a code
		// exists before reading it.
		TestServer.waitFor(() -> Account.smsCode(server, "445550001234") != null);
		String code = Account.smsCode(server, "445550001234");

		// Picks a code that can never equal the real one: 1111 when the server sent 0000,
		// otherwise 0000.
		type(activity, R.id.ed_verifycode, code.equals("0000") ? "1111" : "0000");
		click(activity, R.id.bt_next_step);
		waitForToast("Wrong verification code");

		type(activity, R.id.ed_verifycode, code);
		type(activity, R.id.ed_password, "flower7");
		click(activity, R.id.bt_next_step);
		Intent next = waitForNext(activity);
		// The right code and password lead on to RegisterPasswordActivity, which is built from
		// exactly this Intent so that it gets the extras the first screen put in.
		assertEquals(RegisterPasswordActivity.class.getName(), next.getComponent().getClassName());

		RegisterPasswordActivity password = Robolectric.buildActivity(RegisterPasswordActivity.class, next).setup().get();
		// Three characters fall short of the length the input_6_15_pass tip asks for, so the tip
		// shows and no next screen starts.
		type(password, R.id.register_password_ed, "abc");
		click(password, R.id.password_next_step);
		waitForToast(password.getString(R.string.input_6_15_pass));
		type(password, R.id.register_password_ed, "flower7");
		click(password, R.id.password_next_step);
		next = waitForNext(password);
		assertEquals(PreRegisterActivity.class.getName(), next.getComponent().getClassName());
		// The accepted password travels on as an extra to the stage choice, and the Token already
		// counts as logged in.
		assertEquals("flower7", next.getStringExtra("password"));
		assertTrue(Token.getInstance().isHasLogin());

		// The phone is taken now: a second registration is refused with the server's message.
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		chooseCountry(again, "United Kingdom");
		type(again, R.id.ed_phone, "5550001234");
		click(again, R.id.tv_getVerify);
		waitForToast("This phone number is already registered");
	}
}

/*
 * Walks a guest account through completing its profile, with the "PrefectKanKan" flag set. The
 * test enters the phone number, fetches an SMS code from the test server, and adds a name and
 * password. A wrong code shows the server's message and keeps the form open. The issued code
 * closes the form, clears the flag, and stores the nickname and phone on the server.
 */
package com.calladex.nice.userInfo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.activate.model.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Account;
import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class PerfectpersonaldataTest {

	@Test
	public void guestCompletesAccountWithSmsCode() {
		NiceServer.User user = TestServer.signIn("0");
		// The flag marks the account as still to be completed; success must clear it.
		Token.getInstance().saveIsPrefectKanKan(true);
		Perfectpersonaldata activity = Robolectric.buildActivity(Perfectpersonaldata.class).setup().get();
		((EditText) activity.findViewById(R.id.telphone)).setText("13800001111");
		activity.findViewById(R.id.getcode).performClick();
		// The code exists on the server only once the request has gone through, so code() returns
		// null until then.
		TestServer.waitFor(() -> code() != null);
		((EditText) activity.findViewById(R.id.user_name)).setText("Lily");
		((EditText) activity.findViewById(R.id.user_psw)).setText("secret1");

		// A wrong code: the server's message, the form stays.
		((EditText) activity.findViewById(R.id.yzm)).setText("000000");
		activity.findViewById(R.id.img_right).performClick();
		TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.yzm)).setText(code());
		activity.findViewById(R.id.img_right).performClick();
		TestServer.waitFor(activity::isFinishing);
		assertEquals("资料已完善", ShadowToast.getTextOfLatestToast());
		assertFalse(Token.getInstance().isPrefectKanKan());
		assertEquals("Lily", user.info.get("uname").getAsString());
		// Account.phone reads the number now bound to this user on the server.
		assertEquals("13800001111", Account.phone(TestServer.start(), user));
	}

	/**
	 * Reads the code the test server issued for this number.
	 */
	private static String code() {
		return Account.smsCode(TestServer.start(), "13800001111");
	}
}

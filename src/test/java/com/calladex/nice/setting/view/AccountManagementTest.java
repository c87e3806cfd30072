/*
 * Covers third-party account binding and changing the phone number against the test server, whose
 * user record is read directly. Link state is read from which image each third-party icon shows,
 * and those images depend on the app language. The phone change runs from the account screen to
 * the number screen, then to the register screen started for a result. The SMS code is taken from
 * the server.
 */
package com.calladex.nice.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.activate.view.RegisterActivity;
import com.calladex.nice.utils.LanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Account;
import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class AccountManagementTest {

	@Test
	public void bindAndUnbindThirdPartyAccounts() {
		NiceServer.User user = TestServer.signIn("0");
		AccountManagement activity = Robolectric.buildActivity(AccountManagement.class).setup().get();
		ImageView facebook = activity.findViewById(R.id.facebook_link);
		// The linked and unlinked images have English and Chinese versions, so the expected ones
		// follow the current language.
		int linked = LanguageUtil.isEnglish() ? R.drawable.linked_third_part : R.drawable.linked_third_part_cn;
		int link = LanguageUtil.isEnglish() ? R.drawable.link_third_part : R.drawable.link_third_part_cn;
		TestServer.waitFor(() -> shows(facebook, link));

		// Sign in with Facebook through the sign-in stand-in: the account is bound.
		facebook.performClick();
		TestServer.waitFor(() -> shows(facebook, linked));
		// Binding stores an entry under settings_binds in the server's user data.
		assertTrue(user.data.getAsJsonObject("settings_binds").has("facebook"));

		// The only way to sign in can't be unlinked.
		facebook.performClick();
		// While Facebook is the only bound way in, tapping it refuses to unlink and shows a toast
		// instead.
		assertEquals(activity.getString(R.string.not_unlinked), ShadowToast.getTextOfLatestToast());

		ImageView twitter = activity.findViewById(R.id.twitter_link);
		twitter.performClick();
		TestServer.waitFor(() -> shows(twitter, linked));
		facebook.performClick();
		// Once Twitter is bound too, unlinking asks for confirmation, and dialog_two_yes confirms
		// it.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
		TestServer.waitFor(() -> shows(facebook, link));
		assertFalse(user.data.getAsJsonObject("settings_binds").has("facebook"));
		assertTrue(shows(twitter, linked));
	}

	@Test
	public void changeTheBoundPhoneWithAnSmsCode() {
		NiceServer.User user = TestServer.signIn("0");
		// Gives the user a phone number and a password on the server, so the account screen shows
		// the phone row.
		Account.setLogin(TestServer.start(), user, "15550007000", "flower7");
		AccountManagement account = Robolectric.buildActivity(AccountManagement.class).setup().get();
		TestServer.waitFor(() -> "15550007000".equals(text(account, R.id.tv_bind_tel)));

		// The phone row opens the number screen, and its change row the phone editor.
		account.findViewById(R.id.resetpasswrod).performClick();
		MoblieNumberActivity mobile = Robolectric
				.buildActivity(MoblieNumberActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
		TestServer.waitFor(() -> "15550007000".equals(text(mobile, R.id.tv_bind_tel)));
		mobile.findViewById(R.id.rl_change_phone).performClick();
		// The change row starts the register screen for a result, so RESULT_OK is later delivered
		// with this same intent.
		Intent change = shadowOf(mobile).getNextStartedActivityForResult().intent;
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, change).setup().get();
		((EditText) register.findViewById(R.id.ed_phone)).setText("5550007111");
		register.findViewById(R.id.tv_getVerify).performClick();
		// The ten typed digits reach the server as 15550007111, the number under which it keeps
		// the code.
		TestServer.waitFor(() -> Account.smsCode(TestServer.start(), "15550007111") != null);
		String code = Account.smsCode(TestServer.start(), "15550007111");

		// A wrong code: the server's message, the phone stays.
		((EditText) register.findViewById(R.id.ed_verifycode)).setText("0000".equals(code) ? "1111" : "0000");
		register.findViewById(R.id.bt_next_step).performClick();
		TestServer.waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("15550007000", Account.phone(TestServer.start(), user));

		((EditText) register.findViewById(R.id.ed_verifycode)).setText(code);
		register.findViewById(R.id.bt_next_step).performClick();
		TestServer.waitFor(register::isFinishing);
		// Delivers the register screen's result to the number screen, which then shows the new
		// number.
		shadowOf(mobile).receiveResult(change, Activity.RESULT_OK, null);
		TestServer.waitFor(() -> "15550007111".equals(text(mobile, R.id.tv_bind_tel)));
		assertEquals("15550007111", Account.phone(TestServer.start(), user));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Compares constant states, which drawables loaded from the same resource share, to tell which
	 * image an ImageView shows.
	 */
	private static boolean shows(ImageView view, int drawable) {
		return view.getDrawable().getConstantState().equals(view.getContext().getDrawable(drawable).getConstantState());
	}
}

/*
 * Tests the older settings screens: blacklist, privacy switches, the old account page and the
 * email change. Each test signs in user "0" on TestServer and may seed that user's data or replace
 * one server action with TestServer.replaceFor. It then drives the activity and waits with
 * TestServer.waitFor for asynchronous results. The results are asserted both in the UI and in the
 * server-side user data, so a test fails if either side is wrong. The enter helper fills and
 * confirms the latest input dialog.
 */
package com.calladex.nice.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.view.pulltoloadview.PullToLoadView2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import server.Account;
import server.NiceServer;

/** The older settings screens, each launched on its own. */
@RunWith(RobolectricTestRunner.class)
public class OldSettingsTest {

	@Test
	public void blacklistShowsBlockedUsersAndRemovesOne() {
		NiceServer.User user = TestServer.signIn("0");
		JsonArray blocked = new JsonArray();
		// Seeds two blocked users, each with uid, uname and reason, before the activity loads its
		// list from the server.
		for (String[] u : new String[][] { { "2001", "Ann", "spam" }, { "2002", "Bea", "rude" } }) {
			JsonObject o = new JsonObject();
			o.addProperty("uid", u[0]);
			o.addProperty("uname", u[1]);
			o.addProperty("reason", u[2]);
			blocked.add(o);
		}
		user.data.add("settings_blacklist", blocked);
		BlackList activity = Robolectric.buildActivity(BlackList.class).setup().get();
		RecyclerView list = ((PullToLoadView2) activity.findViewById(R.id.pull_to_load_View)).getRecyclerView();
		// The list loads asynchronously, so the test waits until the adapter exists and holds both
		// seeded rows.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
		// Without a measure and layout pass the RecyclerView creates no view holders, and
		// findViewHolderForAdapterPosition would return null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		View first = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("Ann", ((TextView) first.findViewById(R.id.person_name)).getText().toString());
		first.performClick();
		// Tapping a row opens a confirmation popup; the shared click helper presses the text that
		// matches its confirm label.
		MetaMeSettingsTest.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
		TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
		assertEquals("已移出黑名单", ShadowToast.getTextOfLatestToast());
		// Removal is checked on both sides: the adapter drops to one row and the server list
		// shrinks from 2 entries to 1.
		assertEquals(1, user.data.getAsJsonArray("settings_blacklist").size());
	}

	@Test
	public void privacyChoicesAreSavedAndLoaded() {
		NiceServer.User user = TestServer.signIn("0");
		PrivacySettings activity = Robolectric.buildActivity(PrivacySettings.class).setup().get();
		CheckBox space = activity.findViewById(R.id.privacy_space);
		// The choices load first, under the loading dialog.
		TestServer.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// A fresh user has no saved privacy choices, so the space switch starts unchecked.
		assertFalse(space.isChecked());
		space.performClick();
		// A single tap saves at once, with no separate save button; the success toast marks the
		// end of the request.
		TestServer.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server stores a checked switch as the integer 1.
		assertEquals(1, user.data.getAsJsonObject("settings_privacy").get("privacy_space").getAsInt());
		// A second activity loads the choices again from the server: space comes back checked,
		// while reply, which was never touched, stays unchecked.
		PrivacySettings again = Robolectric.buildActivity(PrivacySettings.class).setup().get();
		TestServer.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(((CheckBox) again.findViewById(R.id.privacy_space)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.privacy_reply)).isChecked());
	}

	@Test
	public void aSwitchTappedBeforeTheChoicesLoadKeepsTheOthers() {
		final NiceServer.User user = TestServer.signIn("0");
		JsonObject saved = new JsonObject();
		// The saved choices have only privacy_reply on (1), so losing it would be visible.
		for (String key : new String[] { "privacy_add_friends", "privacy_send_letter", "privacy_reply", "privacy_space" }) {
			saved.addProperty(key, key.equals("privacy_reply") ? 1 : 0);
		}
		user.data.add("settings_privacy", saved);
		// For this user only, the WomanMember/setting action throws on the server, so that request
		// fails.
		TestServer.replaceFor(user, "WomanMember", "setting", call -> {
			throw new IllegalStateException("down");
		});
		PrivacySettings activity = Robolectric.buildActivity(PrivacySettings.class).setup().get();
		TestServer.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		activity.findViewById(R.id.privacy_space).performClick();
		TestServer.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// After the tap, the server must still hold privacy_reply = 1. A save built from defaults
		// that were never loaded would have turned it off.
		assertEquals(1, user.data.getAsJsonObject("settings_privacy").get("privacy_reply").getAsInt());
	}

	@Test
	public void oldAccountPageSurvivesAnErrorForTheBindState() {
		NiceServer.User user = TestServer.signIn("0");
		// The bind-state request answers with a failure message instead of data; the page must
		// stay open rather than finish.
		TestServer.replaceFor(user, "WomanMember", "user_bind", call -> NiceServer.fail("稍后再试"));
		AccountManagement_old activity = Robolectric.buildActivity(AccountManagement_old.class).setup().get();
		TestServer.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void emailIsCheckedBeforeItIsChanged() {
		NiceServer.User user = TestServer.signIn("0");
		ChangeEmailPassword activity = Robolectric.buildActivity(ChangeEmailPassword.class).setup().get();
		EditText email = activity.findViewById(R.id.new_email);
		// An empty field is rejected before any request is made, with the toast shown at once.
		activity.findViewById(R.id.btn_done).performClick();
		assertEquals("Please enter your email address", ShadowToast.getTextOfLatestToast());
		email.setText("mia at mail");
		activity.findViewById(R.id.btn_done).performClick();
		// The bad-format toast comes asynchronously, so the test waits for it; the page must not
		// finish on that failure.
		TestServer.waitFor(() -> "邮箱格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		email.setText("mia@mail.example");
		activity.findViewById(R.id.btn_done).performClick();
		TestServer.waitFor(activity::isFinishing);
		// A valid address finishes the page, and the server user's info now holds the new email.
		assertEquals("mia@mail.example", user.info.get("email").getAsString());
	}

	@Test
	public void oldAccountPageBindsPhoneWithSmsCode() {
		NiceServer.User user = TestServer.signIn("0");
		AccountManagement_old activity = Robolectric.buildActivity(AccountManagement_old.class).setup().get();
		TextView tel = activity.findViewById(R.id.butt_tel);
		// The bind-state request is asynchronous; the tel button shows the unbound label once it
		// has answered.
		TestServer.waitFor(() -> activity.getString(R.string.unbound).equals(tel.getText().toString()));
		tel.performClick();
		enter("13900002222");
		// The code dialog appears only after the number is sent; the test waits until the server
		// has issued a code for that number and a new dialog is showing.
		TestServer.waitFor(() -> Account.smsCode(TestServer.start(), "13900002222") != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		enter(Account.smsCode(TestServer.start(), "13900002222"));
		// After a correct code, the button switches to the replacement label, the bound number is
		// shown, and the server has it as the user's phone.
		TestServer.waitFor(() -> activity.getString(R.string.replacement).equals(tel.getText().toString()));
		assertEquals("13900002222", ((TextView) activity.findViewById(R.id.tv_bind_tel)).getText().toString());
		assertEquals("13900002222", Account.phone(TestServer.start(), user));
	}

	@Test
	public void oldAccountPageBindsWeChatAsWeChatAfterACancelledPhoneBind() {
		NiceServer.User user = TestServer.signIn("0");
		// Records the type parameter of every get_other_login_info call; the replaced action
		// answers success with the toast text the test waits for.
		List<String> types = new ArrayList<String>();
		TestServer.replaceFor(user, "NewRegister", "get_other_login_info", call -> {
			types.add(call.param("type"));
			return NiceServer.ok("绑定成功");
		});
		AccountManagement_old activity = Robolectric.buildActivity(AccountManagement_old.class).setup().get();
		TextView tel = activity.findViewById(R.id.butt_tel);
		TestServer.waitFor(() -> activity.getString(R.string.unbound).equals(tel.getText().toString()));
		tel.performClick();
		// Opens the phone bind dialog and cancels it with the negative button before binding the
		// chat account.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShareSDK.initSDK(activity); // as the login screen does
		activity.bindChat();
		TestServer.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one bind call is made, with the Wechat platform name as its type, so the
		// cancelled phone bind left nothing behind. The tel button also keeps its unbound label.
		assertEquals(Arrays.asList(Wechat.NAME), types);
		assertEquals(activity.getString(R.string.unbound), tel.getText().toString());
	}

	/**
	 * Fills the latest AlertDialog's custom view and confirms it. That view must be an EditText,
	 * or the cast throws.
	 */
	private static void enter(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}

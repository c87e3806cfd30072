/*
 * Checks that login sends the chosen country's code along with the number. A wrong password gets
 * the server's own message. The right one opens home with the account's uid in the Token, and the
 * account's records stored on the server are pulled into the local database.
 */
package com.calladex.nice.activate.view;

import static com.calladex.nice.activate.AccountSteps.chooseCountry;
import static com.calladex.nice.activate.AccountSteps.click;
import static com.calladex.nice.activate.AccountSteps.type;
import static com.calladex.nice.activate.AccountSteps.waitForNext;
import static com.calladex.nice.activate.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.utils.LanguageUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Account;
import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

	@Test
	public void wrongPasswordShowsServerMessageThenLoginWithChosenCountryPullsRecordsAndOpensHome() {
		NiceServer server = TestServer.start();
		// With +65 chosen, typing 91234567 must reach this account. If only the bare digits were
		// sent, secret1 would not match the password of the account added next, and the login
		// would fail.
		NiceServer.User user = Account.addAccount(server, "6591234567", "secret1");
		// The same digits without the country code are another account.
		Account.addAccount(server, "91234567", "other1");
		// With a stage set, login opens home; OldUserLoginTest shows an account without one going
		// to the stage choice.
		user.info.addProperty("user_stage_flag", "0");
		// One menses row for this uid is put into the server's data, so after login the local DAO
		// should reach exactly one row.
		user.data.add("menses", (JsonArray) JsonParser.parseString(
				"[{\"uid\":" + user.uid + ",\"cdate\":\"2026-01-05\",\"menses\":1,\"forcast\":0}]"));
		LanguageUtil.setRecordInteger(1);
		UserLogin activity = Robolectric.buildActivity(UserLogin.class).setup().get();
		// The country is picked by its name as the list shows it; the +65 check proves the pick
		// took effect.
		chooseCountry(activity, "新加坡");
		assertEquals("+65", ((TextView) activity.findViewById(R.id.tv_area_code)).getText().toString());

		type(activity, R.id.email, "91234567");
		type(activity, R.id.password, "secret9");
		click(activity, R.id.login);
		waitForToast("Wrong account or password");

		type(activity, R.id.password, "secret1");
		click(activity, R.id.login);
		assertEquals(HomeActivity.class.getName(), waitForNext(activity).getComponent().getClassName());
		assertEquals(user.uid, Token.getInstance().getUid());
		// The records arrive after home has opened, so the count is polled and not read once.
		TestServer.waitFor(() -> DBHelper.getInstance().getMensesDao().count() == 1);
		com.calladex.nice.activate.AccountSteps.settle();
	}
}

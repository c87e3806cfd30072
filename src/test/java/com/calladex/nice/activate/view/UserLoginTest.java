package com.calladex.nice.activate.view;

import static com.calladex.nice.activate.AccountSteps.click;
import static com.calladex.nice.activate.AccountSteps.type;
import static com.calladex.nice.activate.AccountSteps.waitForNext;
import static com.calladex.nice.activate.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.home.view.HomeActivity;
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
	public void wrongPasswordShowsServerMessageThenLoginPullsRecordsAndOpensHome() {
		NiceServer.User user = Account.addAccount(TestServer.start(), "8613800001111", "secret1");
		user.info.addProperty("user_stage_flag", "0");
		user.data.add("menses", (JsonArray) JsonParser.parseString(
				"[{\"uid\":" + user.uid + ",\"cdate\":\"2026-01-05\",\"menses\":1,\"forcast\":0}]"));
		UserLogin activity = Robolectric.buildActivity(UserLogin.class).setup().get();

		type(activity, R.id.email, "13800001111");
		type(activity, R.id.password, "secret9");
		click(activity, R.id.login);
		waitForToast("Wrong account or password");

		type(activity, R.id.password, "secret1");
		click(activity, R.id.login);
		assertEquals(HomeActivity.class.getName(), waitForNext(activity).getComponent().getClassName());
		assertEquals(user.uid, Token.getInstance().getUid());
		TestServer.waitFor(() -> DBHelper.getInstance().getMensesDao().count() == 1);
		com.calladex.nice.activate.AccountSteps.settle();
	}
}

/*
 * Logs in twice to one new account that has no stage. The first login goes to the stage choice and
 * the second to the OldUserLogin notice, whose button leads back to the stage choice. The two
 * logins must run in this order, because the second result depends on the first having happened.
 */
package com.calladex.nice.activate.view.firstlogin;

import static com.calladex.nice.activate.AccountSteps.click;
import static com.calladex.nice.activate.AccountSteps.type;
import static com.calladex.nice.activate.AccountSteps.waitForNext;
import static org.junit.Assert.assertEquals;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.activate.view.UserLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Account;

/** An account that signed in before without choosing a stage is asked to confirm it. */
@RunWith(RobolectricTestRunner.class)
public class OldUserLoginTest {

	@Test
	public void secondLoginWithoutStageShowsNoticeThatLeadsToStageChoice() {
		// No stage is ever set on this account, so it stays without one through both logins.
		Account.addAccount(TestServer.start(), "15550010000", "flower7");
		for (int i = 0; i < 2; i++) {
			UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
			type(login, R.id.email, "15550010000");
			type(login, R.id.password, "flower7");
			click(login, R.id.login);
			String next = waitForNext(login).getComponent().getClassName();
			// On the first pass (i is 0) the stage choice is expected; on the second, the notice.
			assertEquals((i == 0 ? PreRegisterActivity.class : OldUserLogin.class).getName(), next);
		}
		OldUserLogin notice = Robolectric.buildActivity(OldUserLogin.class).setup().get();
		click(notice, R.id.olduser_login);
		assertEquals(PreRegisterActivity.class.getName(), waitForNext(notice).getComponent().getClassName());
		com.calladex.nice.activate.AccountSteps.settle();
	}
}

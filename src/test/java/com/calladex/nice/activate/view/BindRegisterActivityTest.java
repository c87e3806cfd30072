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
import com.calladex.nice.activate.view.firstlogin.PreRegisterActivity;
import com.calladex.nice.home.view.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Account;
import server.NiceServer;

/** A13: the sign-up screens launched on their own: bind a third-party account, register with a name. */
@RunWith(RobolectricTestRunner.class)
public class BindRegisterActivityTest {

	@Test
	public void thirdPartyAccountIsBoundToAnExistingLogin() {
		NiceServer.User user = Account.addAccount(TestServer.start(), "15550009000", "flower7");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindRegisterActivity.class)
				.putExtra("type", "Twitter").putExtra("type_uid", "tw-77");
		BindRegisterActivity bind = Robolectric.buildActivity(BindRegisterActivity.class, intent).setup().get();
		type(bind, R.id.ed_name, "15550009000");
		type(bind, R.id.ed_psw, "flower7");
		type(bind, R.id.ed_psw2, "flower8");
		click(bind, R.id.bt_ok);
		waitForToast(bind.getString(R.string.password_disunity));
		type(bind, R.id.ed_psw, "wrong77");
		type(bind, R.id.ed_psw2, "wrong77");
		click(bind, R.id.bt_ok);
		waitForToast("Wrong account or password");

		type(bind, R.id.ed_psw, "flower7");
		type(bind, R.id.ed_psw2, "flower7");
		click(bind, R.id.bt_ok);
		assertEquals(PreRegisterActivity.class.getName(), waitForNext(bind).getComponent().getClassName());
		assertEquals(user.uid, Token.getInstance().getUid());
	}

	@Test
	public void thirdPartyUserRegistersWithNameAndPassword() {
		TestServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterUploadUserInfo.class)
				.putExtra("is_other_login", true).putExtra("type", "QQ").putExtra("type_uid", "qq-5")
				.putExtra("flag", "2").putExtra("expected_date", "2027-03-01");
		RegisterUploadUserInfo upload = Robolectric.buildActivity(RegisterUploadUserInfo.class, intent).setup().get();
		type(upload, R.id.ed_name, "Olga");
		type(upload, R.id.ed_password, "flower7");
		click(upload, R.id.bt_next_step);
		assertEquals(HomeActivity.class.getName(), waitForNext(upload).getComponent().getClassName());
	}
}

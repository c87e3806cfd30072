/*
 * Signs in account "3" with the nickname "Lena" set on the server, opens MeActivity and checks the
 * name and stage from the server profile. It then checks that the top-left area opens
 * UserPersonHome with the loaded profile as a UserInfo extra, and that every row label and the
 * back button are shown.
 */
package com.calladex.nice.userInfo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.userInfo.model.UserInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

	@Test
	public void myPageShowsServerProfileAndOpensItForEditing() {
		NiceServer.User user = TestServer.signIn("3");
		user.info.addProperty("uname", "Lena");
		MeActivity activity = Robolectric.buildActivity(MeActivity.class).setup().get();
		TextView name = activity.findViewById(R.id.id_user_name);
		// The name arrives after the profile request, so the test polls the view.
		TestServer.waitFor(() -> "Lena".equals(name.getText().toString()));
		assertEquals("已有宝宝", ((TextView) activity.findViewById(R.id.con_user_now_stage)).getText().toString());

		activity.findViewById(R.id.ll_home_top_left).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserPersonHome.class.getName(), next.getComponent().getClassName());
		// A matching baby birthday shows the extra is the profile loaded from the server.
		UserInfo info = (UserInfo) next.getSerializableExtra("user_info");
		assertEquals(user.info.get("user_baby_birthday").getAsString(), info.getUserBabyBirthday());
		assertTrue(TestServer.visibleTexts(activity).contains("Lena"));
		// Each row and the back button show their word.
		assertTrue(TestServer.visibleTexts(activity).containsAll(Arrays.asList("Back", "Profile", "Settings", "Devices", "My favourites", "Stage", "Feedback")));
	}
}

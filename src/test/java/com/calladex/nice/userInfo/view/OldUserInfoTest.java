/*
 * Launches CitySelectActivity and UserInfoShow on their own. The area picker loads provinces, then
 * the chosen province's cities. Picking a city closes the screen with a toast and stores the city
 * code on the server. The viewer shows the user's nickname as its title, and its edit button opens
 * UserPersonHome with "notRestartHomeAct" set.
 */
package com.calladex.nice.userInfo.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.userInfo.model.UserInfoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.NiceServer;

/** The older profile screens, each launched on its own. */
@RunWith(RobolectricTestRunner.class)
public class OldUserInfoTest {

	@Test
	public void areaIsPickedFromProvinceThenCity() {
		NiceServer.User user = TestServer.signIn("0");
		CitySelectActivity activity = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
		ListView provinces = activity.findViewById(R.id.lv_province);
		ListView cities = activity.findViewById(R.id.lv_city);
		// Provinces load from the test server, so the test waits for all four before clicking.
		TestServer.waitFor(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() == 4);
		// Position 2 in the server's list is 广东, as the label check confirms.
		shadowOf(provinces).performItemClick(2);
		assertEquals("广东", ((TextView) activity.findViewById(R.id.tv_choosed_province)).getText().toString());
		// Picking a province triggers a second load, of three cities.
		TestServer.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 3);
		shadowOf(cities).performItemClick(1);
		TestServer.waitFor(activity::isFinishing);
		assertEquals("地区已设置为广东 深圳", ShadowToast.getTextOfLatestToast());
		// The server keeps the city as its code, not as the names shown in the toast.
		assertEquals("4403", user.info.get("city").getAsString());
	}

	@Test
	public void profileViewerShowsUserAndOpensEditing() {
		TestServer.signIn("2");
		UserInfoShow activity = Robolectric.buildActivity(UserInfoShow.class,
				new Intent().putExtra("user_info", UserInfoData.getUserInfo())).setup().get();
		// User "2"'s nickname is the title.
		assertEquals("Mia", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		activity.findViewById(R.id.edit_user_info).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserPersonHome.class.getName(), edit.getComponent().getClassName());
		assertEquals(true, edit.getBooleanExtra("notRestartHomeAct", false));
	}
}

/*
 * Launches the start screen with the server replacement running and checks its two ways out after
 * the intro delay. With no stored sign-in, the login and join buttons show and login opens
 * UserLogin. With a stored token, a secret and NEED_PERFECT false, it goes on to home.
 */
package com.calladex.nice.activate.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.home.view.HomeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComperActivityTest {

	/**
	 * Both tests need the server running and the storage permission granted before the activity is
	 * built.
	 */
	@Before
	public void setUp() {
		TestServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Test
	public void newUserSeesIntroAndLoginOpensLoginScreen() {
		ComperActivity activity = Robolectric.buildActivity(ComperActivity.class).setup().get();
		// Three seconds of looper time carry the screen past the intro's delay before the buttons
		// are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertTrue(activity.findViewById(R.id.btn_login).isShown());
		assertTrue(activity.findViewById(R.id.btn_join).isShown());
		activity.findViewById(R.id.btn_login).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserLogin.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void storedTokenAndCompleteProfileGoStraightHome() {
		SharedPreferencesUtil.put("config", "OAUTH_TOKEN", "token");
		SharedPreferencesUtil.put("config", "OAUTH_TOKEN_SECRET", "secret");
		// Together, the token, the secret and a false NEED_PERFECT are what the screen takes as a
		// signed-in user with a finished profile.
		SharedPreferencesUtil.put("config", "NEED_PERFECT", false);
		final ComperActivity activity = Robolectric.buildActivity(ComperActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		// Home may be started only after a server reply, so the looper is driven until some
		// activity is started.
		TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}

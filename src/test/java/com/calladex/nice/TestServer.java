package com.calladex.nice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.userInfo.model.UserInfoData;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import server.NiceServer;

/** Starts the server replacement once per JVM on the port that R.string.site_url names, and drives the main looper. */
public final class TestServer {

	private static NiceServer server;

	private TestServer() {
	}

	public static synchronized NiceServer start() {
		if (server == null) {
			// The port the app's setting names (R.string.site_url).
			int port = android.net.Uri.parse(org.robolectric.RuntimeEnvironment.getApplication()
					.getString(R.string.site_url)).getPort();
			server = new NiceServer(new File("stubs/server/data"));
			try {
				server.start(port);
			} catch (BindException e) {
				throw new IllegalStateException("port " + port + " is taken", e);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	/** The user's calls to mod/act get this endpoint's answer; every other user keeps the usual one. */
	public static void replaceFor(final NiceServer.User user, String mod, String act, final NiceServer.Endpoint instead) {
		java.util.Map<String, NiceServer.Endpoint> endpoints = ReflectionHelpers.getField(start(), "endpoints");
		final NiceServer.Endpoint usual = endpoints.get(mod + "/" + act);
		start().replace(mod, act, call -> (call.user == user ? instead : usual).handle(call));
	}

	/**
	 * A user signed in as after a login: a server account with a complete profile at the given stage
	 * ("0" trying to conceive, "2" pregnant, "3" after birth), its token and profile stored in the app.
	 */
	public static NiceServer.User signIn(String stageFlag) {
		NiceServer.User user = start().addUser();
		LocalDate today = LocalDate.now();
		user.info.addProperty("uname", "Mia");
		user.info.addProperty("user_stage_flag", stageFlag);
		user.info.addProperty("user_period_cycle", "28");
		user.info.addProperty("user_period_days", "5");
		user.info.addProperty("user_last_period", today.minusDays(10).toString());
		user.info.addProperty("user_expected_date", today.plusDays(120).toString());
		user.info.addProperty("user_baby_birthday", today.minusDays(60).toString());
		user.info.addProperty("user_baby_sex", "1");
		user.info.addProperty("user_birthday", "1992-05-01");
		user.info.addProperty("user_height", "165");
		user.info.addProperty("user_weight", "55");
		user.info.addProperty("user_weight_unit", "0");
		SharedPreferencesUtil.put("config", "OAUTH_TOKEN", user.token);
		SharedPreferencesUtil.put("config", "OAUTH_TOKEN_SECRET", user.tokenSecret);
		SharedPreferencesUtil.put("config", "UID", user.uid);
		SharedPreferencesUtil.put("config", "NEED_PERFECT", false);
		UserInfoData.saveUserInfo(user.info.toString());
		return user;
	}

	/** Runs the main looper (and so the server's replies) until the condition holds, at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** What the platform does with a popup on its next frame: lays it out within the screen and draws it. */
	public static void drawPopup(View content) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		DisplayMetrics screen = content.getResources().getDisplayMetrics();
		content.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.AT_MOST));
		content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
		ReflectionHelpers.callInstanceMethod(content.getViewTreeObserver(), "dispatchOnDraw");
	}

	/** The texts of the visible text views and buttons on the activity's screen. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

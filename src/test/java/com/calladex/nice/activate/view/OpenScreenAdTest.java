/*
 * Edits the server's start-up config to turn on an open-screen ad and a forced upgrade, places the
 * ad's images where an earlier launch would have saved them, and launches the start screen. The
 * test checks the countdown label and the picture, that tapping the ad opens its url, and that
 * skipping brings up the upgrade dialog. The After step puts the usual startup.json answer back,
 * because the server lives for the whole JVM and later tests would otherwise receive this edited
 * config.
 */
package com.calladex.nice.activate.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.config.FileConfig;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.NiceServer;

/** The open-screen ad and the forced upgrade, as the server's start-up config asks. */
@RunWith(RobolectricTestRunner.class)
public class OpenScreenAdTest {

	@After
	public void restoreConfig() throws Exception {
		NiceServer server = TestServer.start();
		server.replace("WomanLogin", "startUp", call -> server.content("startup.json"));
	}

	@Test
	public void cachedAdShowsWithCountdownOpensItsLinkAndSkipLeadsToForcedUpgrade() throws Exception {
		NiceServer server = TestServer.start();
		// The edited object is what the replaced startUp endpoint returns on every call.
		JsonObject config = server.content("startup.json").getAsJsonObject();
		JsonObject ad = config.getAsJsonObject("start_up");
		ad.addProperty("is_show", 1);
		ad.addProperty("picture", "http://ads.example/spring/open.png");
		ad.addProperty("icon", "http://ads.example/spring/open_icon.png");
		ad.addProperty("secs", 5);
		ad.addProperty("type", 2);
		ad.addProperty("url", "http://shop.example/offer");
		JsonObject rise = config.getAsJsonObject("strong_rise");
		// These strong_rise fields feed the dialog that appears after skipping; its tip text is
		// checked at the end.
		rise.addProperty("upgrade", 2);
		rise.addProperty("tip_en", "Version 9 is required");
		rise.addProperty("url", "http://shop.example/app.apk");
		server.replace("WomanLogin", "startUp", call -> config);
		// The images were fetched on an earlier launch (LoadImageIntentService).
		new File(FileConfig.APP_PATH_IMAGE).mkdirs();
		// The file names match the last parts of the picture and icon urls, so the screen finds
		// them under APP_PATH_IMAGE.
		for (String name : new String[] {"open.png", "open_icon.png"}) {
			FileOutputStream out = new FileOutputStream(FileConfig.APP_PATH_IMAGE + name);
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		// The permission is granted before launch, as in the other start-screen tests.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		ComperActivity activity = Robolectric.buildActivity(ComperActivity.class).setup().get();
		// Two seconds let the start-up request go out; waitFor then drives the looper until the
		// reply has shown the ad container.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestServer.waitFor(() -> activity.findViewById(R.id.ll_open_screen_container).isShown());
		// Another 1.1 seconds of looper time pass before the countdown label is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		TextView counter = activity.findViewById(R.id.tv_open_screen_time_counter);
		// The label's text doubles as the failure message, so a mismatch shows what was displayed.
		assertTrue(counter.getText().toString(), counter.getText().toString().endsWith("s Skip"));
		assertTrue(((ImageView) activity.findViewById(R.id.iv_open_screen_picture)).getDrawable() instanceof BitmapDrawable);

		// Tapping the ad starts an activity whose data is the ad's url.
		activity.findViewById(R.id.ll_open_screen_container).performClick();
		assertEquals("http://shop.example/offer", shadowOf(activity).getNextStartedActivity().getDataString());

		// The counter label is the skip control; after tapping it, the forced upgrade is the
		// latest dialog.
		counter.performClick();
		Dialog upgrade = ShadowDialog.getLatestDialog();
		assertNotNull(upgrade);
		assertTrue(upgrade.isShowing());
		assertTrue(texts(upgrade).contains("Version 9 is required"));
	}

	/**
	 * Unlike TestServer.visibleTexts, this keeps the texts of hidden and empty text views as well.
	 */
	private static java.util.List<String> texts(Dialog dialog) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		collect(dialog.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(android.view.View view, java.util.List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

/*
 * Drives three actions of the "me" settings screen in order: clearing the cache, opening the about
 * page and logging out. Each step reads the result from what Robolectric records: the latest
 * popup, toast, started intent or web view URL. The static click helper is reused by
 * OldSettingsTest to press popup buttons by their visible text.
 */
package com.calladex.nice.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.activate.view.ComperActivity;
import com.calladex.nice.other.WebviewActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MetaMeSettingsTest {

	@Test
	public void clearCacheAboutAndLogOut() throws Exception {
		TestServer.signIn("0");
		Application app = RuntimeEnvironment.getApplication();
		// A 4096-byte file in the cache directory makes the cache size label non-zero, so a later
		// "0.00B" can only come from clearing.
		Files.write(new File(app.getCacheDir(), "old.bin").toPath(), new byte[4096]);
		MetaMeSettings settings = Robolectric.buildActivity(MetaMeSettings.class).setup().get();
		TextView size = settings.findViewById(R.id.cachesize);
		assertFalse("0.00B".equals(size.getText().toString()));

		settings.findViewById(R.id.clearcache).performClick();
		// Clearing asks first in a popup window; the helper presses the view whose text is the
		// app_delete string.
		click(shadowOf(app).getLatestPopupWindow().getContentView(), settings.getString(R.string.app_delete));
		assertEquals("0.00B", size.getText().toString());
		assertEquals(settings.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(app.getCacheDir(), "old.bin").exists());

		settings.findViewById(R.id.aboutus).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		// The started intent is replayed into a real WebviewActivity so the URL it loads can be
		// read back.
		WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, about).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
		// Fetches the URL the web view was told to load and checks the page's title, so both the
		// link and the served page are tested.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>关于我们</title>"));
		}

		settings.findViewById(R.id.login_out).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main looper after the confirm button, because the next
		// activity is only started from there.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(ComperActivity.class.getName(), next.getComponent().getClassName());
		// The login screen is started with logout=true, and Token no longer reports a login.
		assertTrue(next.getBooleanExtra("logout", false));
		assertFalse(Token.getInstance().isHasLogin());
	}

	/**
	 * Walks the view tree depth-first and clicks every TextView whose text equals the given text
	 * exactly. It clicks all matches, not just the first one, and does nothing at all when none
	 * match. A button that is not a TextView is never found.
	 */
	static void click(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				click(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}
}

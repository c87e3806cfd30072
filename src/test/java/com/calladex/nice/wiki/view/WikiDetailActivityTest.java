/*
 * Opens the detail screen for article 101 against the test server and checks both the screen and
 * what the server records for the user. The first test waits for the title, fetches the WebView's
 * page over HTTP to check its body, then likes, collects and uncollects, checking the stored
 * collection after each step, and finally shares through the popup's WeChat icon. The second makes
 * the status request throw for this user before the screen opens, and expects the share popup to
 * open anyway.
 */
package com.calladex.nice.wiki.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.utils.LanguageUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class WikiDetailActivityTest {

	@org.junit.Before
	public void setUp() {
		com.calladex.nice.wiki.Steps.appStarted();
	}

	@Test
	public void readLikeCollectUncollectAndShareAnArticle() throws Exception {
		NiceServer.User user = TestServer.signIn("0");
		LanguageUtil.setRecordInteger(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WikiDetailActivity.class)
				.putExtra("from", 1049).putExtra("aid", "101");
		WikiDetailActivity activity = Robolectric.buildActivity(WikiDetailActivity.class, intent).setup().get();
		TextView title = activity.findViewById(R.id.tv_article_title);
		// The title arrives with the server reply, so nothing is read until it is non-empty.
		TestServer.waitFor(() -> title.getText().length() > 0);

		// The title the server holds for this article, and its page loaded into the WebView and served as HTML.
		assertEquals("备孕期间怎样补充叶酸", title.getText().toString());
		String page = shadowOf((WebView) activity.findViewById(R.id.wb_article_detail)).getLastLoadedUrl();
		assertTrue(page, page.endsWith("mod=NewWiki&act=detail&from_app=1&aid=101"));
		// Opening the loaded URL directly proves the address reaches a page the test server serves
		// with the article text, not just a URL of the right shape.
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("每天补充0.4毫克"));
		}

		View like = activity.findViewById(R.id.detail_digg);
		View collect = activity.findViewById(R.id.detail_colletion);
		like.performClick();
		// Each click's result arrives asynchronously, so the test waits for the selected state to
		// change before reading the server data; reading right after the click could see the old
		// state.
		TestServer.waitFor(like::isSelected);
		collect.performClick();
		TestServer.waitFor(collect::isSelected);
		assertTrue(collected(user).has("101"));
		collect.performClick();
		TestServer.waitFor(() -> !collect.isSelected());
		assertFalse(collected(user).has("101"));

		// A second like: the server refuses it and the screen shows its message.
		like.performClick();
		TestServer.waitFor(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

		activity.findViewById(R.id.detail_share).performClick();
		PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.iv_wechat).performClick();
		// The share reaches the server after the WeChat icon is tapped, so the test waits for the
		// record to appear before checking its first value.
		TestServer.waitFor(() -> user.data.has("wiki_shares"));
		assertEquals("2", user.data.getAsJsonArray("wiki_shares").get(0).getAsString());
	}

	@Test
	public void shareAfterTheStatusRequestFailed() {
		NiceServer.User user = TestServer.signIn("0");
		LanguageUtil.setRecordInteger(1);
		// This has to be installed before the activity is built, because the status request goes
		// out during setup.
		TestServer.replaceFor(user, "WomanWiki", "getStatus", call -> {
			throw new IllegalStateException("down");
		});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WikiDetailActivity.class)
				.putExtra("from", 1049).putExtra("aid", "101");
		WikiDetailActivity activity = Robolectric.buildActivity(WikiDetailActivity.class, intent).setup().get();
		TestServer.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));

		activity.findViewById(R.id.detail_share).performClick();
		PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
	}

	private static com.google.gson.JsonObject collected(NiceServer.User user) {
		return user.data.getAsJsonObject("wiki_collect");
	}
}

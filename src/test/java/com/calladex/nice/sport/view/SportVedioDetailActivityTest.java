/*
 * Tests the older detail screen, SportVedioDetailActivity, for stage "3", grade "1", intensity
 * "2". One test downloads the package, plays both moves in PlayVideoActivity and checks the record
 * stored on the server. Another captures Robolectric's log to see which thread unpacked the
 * package. The last one checks that a failed detail request makes the start tap only repeat the
 * failure. Before each test, ButtonUtils' static tap time is reset.
 */
package com.calladex.nice.sport.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.utils.ButtonUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class SportVedioDetailActivityTest {

	@Before
	public void tapsOfEarlierTestsAreForgotten() {
		// Taps less than a second apart count as one (ButtonUtils), also across tests.
		ReflectionHelpers.setStaticField(ButtonUtils.class, "lastClickTime", 0L);
	}

	@Test
	public void olderPairDownloadsThePackagePlaysTheMovesAndRecordsTheRoutine() {
		NiceServer.User user = TestServer.signIn("3");
		// Every media source reports a one-second length, so the video views can play without real
		// codecs.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportVedioDetailActivity.class)
				.putExtra("stage", "3").putExtra("grade", "1").putExtra("intensity", "2");
		final SportVedioDetailActivity detail = Robolectric.buildActivity(SportVedioDetailActivity.class, intent).setup().get();
		final TextView title = detail.findViewById(R.id.tv_text);
		// The title fills once the detail request has answered; nothing below is valid before
		// that.
		TestServer.waitFor(() -> title.getText().length() > 0);
		assertEquals("Beginner", title.getText().toString());
		ListView tips = detail.findViewById(R.id.listview);
		// Lays out the tips list so its rows exist and their texts are found by visibleTexts.
		tips.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		tips.layout(0, 0, 1080, 1920);
		assertTrue(TestServer.visibleTexts(detail).contains("In through the nose for four counts"));

		// On mobile data the app asks before downloading.
		detail.findViewById(R.id.progress_layout).performClick();
		SportMainActivityTest.clickDialogButton("下载");
		// peek leaves the intent in place, so getNextStartedActivity below still returns it.
		TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		final PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("Deep belly breathing", ((TextView) player.findViewById(R.id.tv_sport_name)).getText().toString());

		VideoView video = player.findViewById(R.id.videoview);
		// Skip the rest, end the first video, then do the same for the second move; the second end
		// brings up the completion dialog.
		player.findViewById(R.id.ll_rest_layout).performClick();
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals("Pelvic bridge", ((TextView) player.findViewById(R.id.tv_sport_name)).getText().toString());
		player.findViewById(R.id.ll_rest_layout).performClick();
		shadowOf(video).getOnCompletionListener().onCompletion(null);

		SportMainActivityTest.clickDialogButton(player.getString(R.string.binding_ok));
		TestServer.waitFor(() -> player.isFinishing());
		assertEquals("Beginner completed 1 time", ShadowToast.getTextOfLatestToast());
		// The server counts the routine once under "3_1", which matches the stage "3" and grade
		// "1" it was opened with.
		assertEquals(1, user.data.getAsJsonObject("sportRecords").get("3_1").getAsInt());
	}

	@Test
	public void thePackageIsUnpackedOffTheMainThread() {
		TestServer.signIn("3");
		// upZipFile logs its last line from the thread that unpacked.
		final Thread[] unpacker = new Thread[1];
		// Robolectric's log stream is swapped out for this test only; the old stream is kept so it
		// can be put back.
		PrintStream before = ShadowLog.stream;
		// Only println(String) is overridden: other output is thrown away, and the thread that
		// writes the finishing unpack line is remembered.
		ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
			@Override
			public void println(String line) {
				if (line.startsWith("D/upZipFile: finish")) {
					unpacker[0] = Thread.currentThread();
				}
			}
		};
		try {
			final SportVedioDetailActivity detail = Robolectric.buildActivity(SportVedioDetailActivity.class, new Intent(
					RuntimeEnvironment.getApplication(), SportVedioDetailActivity.class)
					.putExtra("stage", "3").putExtra("grade", "1").putExtra("intensity", "2")).setup().get();
			final TextView title = detail.findViewById(R.id.tv_text);
			TestServer.waitFor(() -> title.getText().length() > 0);
			detail.findViewById(R.id.progress_layout).performClick();
			SportMainActivityTest.clickDialogButton("下载");
			TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		} finally {
			// Restored in finally, so a failing wait does not leave later tests logging into this
			// capture.
			ShadowLog.stream = before;
		}
		// A null here means the unpack never logged its finish, so the thread check below would
		// prove nothing.
		assertNotNull(unpacker[0]);
		// The unpacking thread differs from the test's thread, which runs Robolectric's main
		// looper.
		assertNotSame(Thread.currentThread(), unpacker[0]);
	}

	@Test
	public void startAfterAFailedDetailRequestOnlyRepeatsTheFailure() {
		NiceServer.User user = TestServer.signIn("3");
		// For this user, the WomanSport/detail action throws, so the detail request fails.
		TestServer.replaceFor(user, "WomanSport", "detail", call -> {
			throw new IllegalStateException("down");
		});
		SportVedioDetailActivity detail = Robolectric.buildActivity(SportVedioDetailActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), SportVedioDetailActivity.class)
				.putExtra("stage", "3").putExtra("grade", "1").putExtra("intensity", "2")).setup().get();
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The failure toast from loading is cleared, so the assertion below sees only the toast
		// from the tap.
		ShadowToast.reset();
		detail.findViewById(R.id.progress_layout).performClick();
		// Without details the tap starts no download; it only shows the network failure again.
		assertEquals("网络请求失败！", ShadowToast.getTextOfLatestToast());
	}
}

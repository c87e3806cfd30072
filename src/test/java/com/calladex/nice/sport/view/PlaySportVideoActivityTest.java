/*
 * Plays a downloaded two-move workout to its end and checks that the finished routine is recorded.
 * The player's intent comes from SportVideoDetailActivityTest.downloadAndStart, which downloads
 * and unpacks the package from the test server first. Video ends are simulated by calling the
 * VideoView's completion listener. The final dialog is read and pressed with
 * SportMainActivityTest's dialog helpers.
 */
package com.calladex.nice.sport.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.VideoView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaySportVideoActivityTest {

	@Test
	public void workoutRunsThroughMovesAndCompletionIsRecorded() {
		TestServer.signIn("3");
		// Robolectric's media player stands in for the codecs: every sound and video lasts a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		final PlaySportVideoActivity activity = Robolectric.buildActivity(PlaySportVideoActivity.class,
				SportVideoDetailActivityTest.downloadAndStart("3", "1", "2")).setup().get();
		assertEquals("Deep belly breathing", ((TextView) activity.findViewById(R.id.tv_sport_name)).getText().toString());
		VideoView video = activity.findViewById(R.id.videoview);

		// The user skips the rest, the first move's video plays to its end, then the second's.
		activity.findViewById(R.id.ll_rest_layout).performClick();
		// Skipping the rest shows the current move's name in the title, after a ":  " prefix.
		assertEquals(":  Deep belly breathing", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// Calls the completion listener directly, as if the first move's video had ended; the
		// player then moves on to the second move.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals("Pelvic bridge", ((TextView) activity.findViewById(R.id.tv_sport_name)).getText().toString());
		activity.findViewById(R.id.ll_rest_layout).performClick();
		// The second completion ends the last move, which brings up the completion dialog.
		shadowOf(video).getOnCompletionListener().onCompletion(null);

		assertTrue(SportMainActivityTest.dialogText().contains("primary training"));
		SportMainActivityTest.clickDialogButton(activity.getString(R.string.commit));
		// Confirming sends the record; the activity finishes after the server has answered.
		TestServer.waitFor(() -> activity.isFinishing());
		// The toast reports the routine's completion count, here 1 for a first run.
		assertEquals("Beginner completed 1 time", ShadowToast.getTextOfLatestToast());
	}
}

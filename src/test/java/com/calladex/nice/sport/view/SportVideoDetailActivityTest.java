/*
 * Tests the newer detail screen, SportVideoDetailActivity: showing a routine, downloading and
 * unpacking its video package, and the failure paths. open builds the activity and waits for the
 * detail request. downloadFails points the download at a chosen test server link and waits for the
 * failure toast. downloadAndStart confirms the mobile-data warning and returns the player's
 * intent; PlaySportVideoActivityTest uses it too. Several tests end by sleeping one second so
 * their last tap does not swallow the next test's first tap.
 */
package com.calladex.nice.sport.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.sport.model.SportDetailModel;
import com.calladex.nice.utils.ButtonUtils;
import com.calladex.nice.utils.LanguageUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class SportVideoDetailActivityTest {

	/** Opens the routine's details and waits until they show. */
	private static SportVideoDetailActivity open(String stage, String grade, String intensity) {
		// The extras are passed as strings, such as "0", "2", "4".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportVideoDetailActivity.class)
				.putExtra("stage", stage).putExtra("grade", grade).putExtra("intensity", intensity);
		SportVideoDetailActivity activity = Robolectric.buildActivity(SportVideoDetailActivity.class, intent).setup().get();
		final TextView title = activity.findViewById(R.id.tv_text);
		TestServer.waitFor(() -> title.getText().length() > 0);
		return activity;
	}

	/** Downloads from link, on the test server, instead of the routine's package, and waits for the failure. */
	private static void downloadFails(SportVideoDetailActivity activity, String link) {
		// Overwrites the private url field after loading, so the next download fetches the given
		// link from the test server instead of the package.
		ReflectionHelpers.setField(activity, "url", TestServer.start().site() + link);
		activity.findViewById(R.id.progress_layout).performClick();
		// dialog_two_yes confirms the download in the mobile-data dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
		final String failed = activity.getString(R.string.network_request_failed);
		TestServer.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the routine's details, downloads its video package and returns the player's intent. */
	static Intent downloadAndStart(String stage, String grade, String intensity) {
		final SportVideoDetailActivity activity = open(stage, grade, intensity);
		activity.findViewById(R.id.progress_layout).performClick();
		// Not on Wi-Fi: the app asks first; the user chooses to download.
		assertTrue(SportMainActivityTest.dialogText().contains(activity.getString(R.string.sport_network_warning)));
		// Confirms the download; the player is only started after the package has been downloaded
		// and unpacked.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
		// peek waits without consuming the intent, so getNextStartedActivity can return it.
		TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void routineMovesShowAndVideoPackageDownloadsUnpacksAndStartsTraining() {
		TestServer.signIn("0");
		SportVideoDetailActivity activity = open("0", "2", "4");
		assertEquals("Intermediate", ((TextView) activity.findViewById(R.id.tv_text)).getText().toString());
		assertTrue(TestServer.visibleTexts(activity).containsAll(java.util.Arrays.asList("Marching in place", "Pelvic bridge")));

		// downloadAndStart opens a second detail activity of its own; the one opened above is only
		// used to check the texts.
		Intent play = downloadAndStart("0", "2", "4");
		assertEquals(PlaySportVideoActivity.class.getName(), play.getComponent().getClassName());
		SportDetailModel model = (SportDetailModel) play.getSerializableExtra("model");
		// The model passed to the player holds three moves, and each move's video file must exist
		// in the unpacked folder.
		assertEquals(3, model.getMovement_detail().size());
		for (SportDetailModel.MovementDetailEntity move : model.getMovement_detail()) {
			assertTrue(new File(play.getStringExtra("folderPath"), move.getVideo_name()).exists());
		}
	}

	@Test
	public void firstOpeningCreatesTheLanguageFolderAndItsParent() {
		TestServer.signIn("0");
		File parent = new File(Environment.getExternalStorageDirectory(), "comper_video_download");
		// Before the activity exists, the download root is absent, so the assertion below proves
		// that opening the screen creates both levels.
		assertFalse(parent.exists());
		// Only create() is run, not the full setup, so the folders are made while the activity is
		// created.
		Robolectric.buildActivity(SportVideoDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SportVideoDetailActivity.class).putExtra("stage", "0").putExtra("grade", "2").putExtra("intensity", "4")).create();
		// The subfolder is named by LanguageUtil.getRecordCode().
		assertTrue(new File(parent, LanguageUtil.getRecordCode()).isDirectory());
	}

	@Test
	public void failedDownloadShowsTheStartAgain() throws InterruptedException {
		TestServer.signIn("0");
		SportVideoDetailActivity activity = open("0", "2", "4");
		final TextView start = activity.findViewById(R.id.tv_start);
		// The start text is read before the download, so the check afterwards shows it was put
		// back.
		String startText = start.getText().toString();
		// The package's link answers nothing (404), so the download fails.
		downloadFails(activity, "index.php?mod=WomanSport&act=no_package");
		// After the failure, the play icon shows again and the start text is the original one.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_play_vedio_icon).getVisibility());
		assertEquals(startText, start.getText().toString());
		// Taps less than a second apart count as one (ButtonUtils), also across tests.
		Thread.sleep(1000);
	}

	@Test
	public void packageThatIsNoZipShowsTheFailure() throws InterruptedException {
		TestServer.signIn("0");
		SportVideoDetailActivity activity = open("0", "2", "4");
		// The link of an unknown plan answers a JSON failure, which downloads but does not unpack.
		downloadFails(activity, "index.php?mod=WomanSport&act=video_zip&stage_flag=9&grade=9");
		// isDownloading is false again after the failure, so a later tap can start a new download.
		assertFalse((Boolean) ReflectionHelpers.getField(activity, "isDownloading"));
		// Same one-second pause as in the test above, for the next test's taps.
		Thread.sleep(1000);
	}

	@Test
	public void startWithoutTheDetailRepeatsItsFailure() throws InterruptedException {
		NiceServer.User user = TestServer.signIn("0");
		// For this user, the WomanSport/detail action throws, so the screen never gets its
		// details.
		TestServer.replaceFor(user, "WomanSport", "detail", call -> {
			throw new IllegalStateException("down");
		});
		SportVideoDetailActivity activity = Robolectric.buildActivity(SportVideoDetailActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), SportVideoDetailActivity.class)
				.putExtra("stage", "0").putExtra("grade", "2").putExtra("intensity", "4")).setup().get();
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Clears the toast from the failed load, so only the tap's toast is checked.
		ShadowToast.reset();
		// ButtonUtils keeps the last tap time in a static field; resetting it means the tap below
		// is not ignored because of an earlier test.
		ReflectionHelpers.setStaticField(ButtonUtils.class, "lastClickTime", 0L);
		activity.findViewById(R.id.progress_layout).performClick();
		// Without details, tapping start only repeats the network failure toast.
		assertEquals(activity.getString(R.string.network_request_failed), ShadowToast.getTextOfLatestToast());
		Thread.sleep(1000);
	}
}

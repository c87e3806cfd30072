/*
 * Runs a whole fetal movement count and follows its result. FetalMoveService is created by
 * Robolectric and registered so the activity's bindService receives its binder. The count screen
 * is confirmed past its warning, one movement is entered by the button, and nine more come from
 * volume changes with the screen off. The presenter's mMinute field is set by reflection between
 * those movements. The result is then checked on the result screen and on the history chart, and
 * is finally deleted from the server through the result screen's menu.
 */
package com.calladex.nice.device.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.device.model.FetalMoveService;
import com.calladex.nice.healthData.nice.FetalMovementActivity;
import com.calladex.nice.healthData.view.NiceHealthDataTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class FetalMoveActivityTest {

	@Test
	public void tenMovementsCountedWithTheScreenOffGiveAResultOnTheHistoryChartThatCanBeDeleted() {
		// The user handle is kept so the server's health-fetalmove array can be checked after
		// deletion.
		NiceServer.User user = TestServer.signIn("2");
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, FetalMoveService.class);
		FetalMoveService service = Robolectric.setupService(FetalMoveService.class);
		// Without this mapping Robolectric's bindService would not reach the real service; the
		// intent is tied to the binder that service.onBind returns.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, FetalMoveService.class), service.onBind(bind));
		// ShadowMediaPlayer needs media info for a data source before it can be used; the provider
		// hands back an empty MediaInfo for every source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());

		FetalMoveActivity count = Robolectric.buildActivity(FetalMoveActivity.class).setup().get();
		// Before week 26 the screen asks first; the user goes on.
		assertTrue(texts(ShadowDialog.getLatestDialog()).contains("胎儿未满26周"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
		// The presenter is fetched once by reflection so the loop below can set its mMinute field.
		Object presenter = ReflectionHelpers.getField(count, "mPresenter");

		// The first movement by the button; a second press within the minute counts once and warns.
		count.findViewById(R.id.ll_btn).performClick();
		// The second press comes straight after the first, inside the same minute, so the count
		// stays at 1 and tv_click_warning appears.
		count.findViewById(R.id.ll_btn).performClick();
		assertEquals("1", ((TextView) count.findViewById(R.id.tv_count)).getText().toString());
		assertEquals(View.VISIBLE, count.findViewById(R.id.tv_click_warning).getVisibility());

		// Nine more, two minutes apart, with the screen off: each volume key press changes the volume.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		AudioManager audio = (AudioManager) service.getBaseContext().getSystemService(Context.AUDIO_SERVICE);
		for (int i = 1; i <= 9; i++) {
			// mMinute becomes 2, 4, … 18, so every movement is two minutes after the previous one
			// and clear of the one-minute rule.
			ReflectionHelpers.setField(presenter, "mMinute", 2 * i);
			// i % 2 gives 1, 0, 1, 0 …, so every step sets a volume different from the step
			// before.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, i % 2, 0);
			// The change is announced on Settings.System.CONTENT_URI and the main looper idled, so
			// observers on that URI run before the next step.
			app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// 1 by button + 9 by volume = 10.
		assertEquals("10", ((TextView) count.findViewById(R.id.tv_count)).getText().toString());
		// After the tenth movement, confirming the dialog ends the count and starts the result
		// screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
		TestServer.waitFor(count::isFinishing);
		Intent result = shadowOf(count).getNextStartedActivity();

		FetalMoveResultActivity shown = Robolectric.buildActivity(FetalMoveResultActivity.class, result).setup().get();
		TextView during = shown.findViewById(R.id.tv_result);
		TestServer.waitFor(() -> during.getText().length() > 0);
		// 18 matches the last mMinute set in the loop, 2 × 9.
		assertEquals("18", during.getText().toString());
		assertEquals("胎动正常", ((TextView) shown.findViewById(R.id.tv_status)).getText().toString());
		assertEquals("孕早期的常见不适", ((TextView) shown.findViewById(R.id.tv_wiki1)).getText().toString());

		FetalMovementActivity history = Robolectric.buildActivity(FetalMovementActivity.class).setup().get();
		// The history list is read by reflection and filled asynchronously, hence the wait for a
		// non-empty size.
		List<?> days = ReflectionHelpers.getField(history, "lists");
		TestServer.waitFor(() -> days.size() > 0);
		// Passing the last index selects the newest entry, the count just saved.
		history.handleFetalMessage(days.size() - 1);
		assertEquals("18", ((TextView) history.findViewById(R.id.tv_temperature)).getText().toString());
		assertEquals("正常", ((TextView) history.findViewById(R.id.tv_tishi)).getText().toString());

		shown.findViewById(R.id.iv_more).performClick();
		View menu = shadowOf(app).getLatestPopupWindow().getContentView();
		TestServer.drawPopup(menu);
		List<String> words = new ArrayList<String>();
		NiceHealthDataTest.collect(menu, words);
		// A fetal movement record can be deleted, not shared.
		assertTrue(words.toString(), words.contains("Delete") && !words.contains("Share"));
		menu.findViewById(R.id.rl_delete).performClick();
		// The positive button of the alert confirms the delete; the result screen finishes and the
		// server array is then empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(shown::isFinishing);
		assertEquals(0, user.data.getAsJsonArray("health-fetalmove").size());
	}

	/**
	 * Collects the text of every TextView under the dialog window's decor view.
	 */
	private static List<String> texts(Dialog dialog) {
		List<String> texts = new ArrayList<String>();
		NiceHealthDataTest.collect(dialog.getWindow().getDecorView(), texts);
		return texts;
	}
}

/*
 * Tests the single-record detail screen for temperature, weight and fetal heart records. The
 * screen is opened with an intent that carries the record's server id and a health type code; this
 * file uses 101, 102 and 103. Each record is first created through the app's own add screen or
 * API, and its server id is read back. The test then builds the detail activity and waits until
 * the record's value is visible. The fetal test goes on into the audio player and its share card,
 * where it fires the surface callbacks by hand and advances the main looper to drive playback.
 */
package com.calladex.nice.healthData.nice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.baseclass.FileManager;
import com.calladex.nice.device.model.DeviceInputApi;
import com.calladex.nice.greendao.Temperature;
import com.calladex.nice.greendao.TiWenHelper;
import com.calladex.nice.healthData.model.NiceHealthDetailsMod;
import com.calladex.nice.healthData.view.MetaOldHealthTest;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.utils.TemperatureUnit;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class NiceHealthDetailsActivityTest {

	/** Types today's temperature in the add screen; returns the server's id of the saved reading. */
	public static String addTemperature(String celsius) {
		AddTiWenActivity add = Robolectric.buildActivity(AddTiWenActivity.class).setup().get();
		ListView days = (ListView) add.findViewById(R.id.add_tiwen_listview);
		// The add screen lists the month's days, so today's row sits at dayOfMonth - 1; on the 5th
		// that is position 4.
		EditText field = (EditText) days.getAdapter().getView(LocalDate.now().getDayOfMonth() - 1, null, days)
				.findViewById(R.id.add_tiwen_item_tiwen);
		// Calling the focus listener directly gives the row its focused handling before the text
		// goes in.
		field.getOnFocusChangeListener().onFocusChange(field, true);
		// The field takes the chosen unit; in Fahrenheit, 36.55 becomes 36.55 * 1.8 + 32 = 97.79,
		// formatted to two places.
		field.setText(TemperatureUnit.isC() ? celsius
				: String.format("%.2f", Double.parseDouble(celsius) * 1.8 + 32));
		// IME_ACTION_DONE commits the typed value, which starts the save.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Today's local row only counts as saved once it is marked synced (is_sync 1) and holds a
		// positive server id from the reply.
		TestServer.waitFor(() -> {
			Temperature t = TiWenHelper.getTemperatureByDate(LocalDate.now().toString());
			return t != null && t.getIs_sync() == 1 && t.getStid() > 0;
		});
		return String.valueOf(TiWenHelper.getTemperatureByDate(LocalDate.now().toString()).getStid());
	}

	private static NiceHealthDetailsActivity open(String tid, int type) {
		// Every detail screen in this file is opened with isFromAdd set to true.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NiceHealthDetailsActivity.class)
				.putExtra("tid", tid).putExtra("health_type", type).putExtra("isFromAdd", true);
		return Robolectric.buildActivity(NiceHealthDetailsActivity.class, open).setup().get();
	}

	@Test
	public void temperatureDetailKeepsTheSleepChosen() {
		TestServer.signIn("0");
		String tid = addTemperature("36.55");
		NiceHealthDetailsActivity detail = open(tid, 101);
		TestServer.waitFor(() -> TestServer.visibleTexts(detail).contains("36.55"));
		// A freshly added temperature shows the first of the two sleep choices.
		assertTrue(TestServer.visibleTexts(detail).contains("昨晚睡眠多于6个小时"));

		detail.findViewById(R.id.tv_less_six).performClick();
		// The test waits for the Saved toast before reopening, so that the second screen loads the
		// stored choice and not the earlier one.
		TestServer.waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
		// A new activity for the same tid shows that the choice comes back from the server, not
		// from the first screen's state.
		NiceHealthDetailsActivity again = open(tid, 101);
		TestServer.waitFor(() -> TestServer.visibleTexts(again).contains("36.55"));
		assertTrue(TestServer.visibleTexts(again).contains("昨晚睡眠少于6个小时"));
	}

	@Test
	public void targetWeightOfOnlySpacesAsksForAWeight() {
		NiceServer.User user = TestServer.signIn("0");
		MetaOldHealthTest.addWeight("58.5");
		// The older add form does not hand back an id, so the tid is read from the first weight in
		// the test server's stored data.
		String tid = user.data.getAsJsonArray("weight").get(0).getAsJsonObject().get("tid").getAsString();
		NiceHealthDetailsActivity detail = open(tid, 102);
		TestServer.waitFor(() -> TestServer.visibleTexts(detail).contains("58.5"));
		// The left icon opens the target weight dialog.
		detail.findViewById(R.id.iv_text_left).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.edittxt_result)).setText("   ");
		input.findViewById(R.id.btn_pos).performClick();
		assertEquals("请输入目标体重", ShadowToast.getTextOfLatestToast());
	}

	/** Saves fetal heart readings as the Doppler screen sends them; returns the server's id of the last. */
	private static String saveFetal(String fetals) {
		// A one-element array lets the anonymous listener pass the tid back out to the polling
		// lambda.
		final String[] tid = {null};
		DeviceInputApi.saveTxData(fetals, new AsyncTaskListener<NiceHealthDetailsMod>() {
			@Override
			public void onSuccess(NiceHealthDetailsMod saved) {
				tid[0] = saved.getTid();
			}
		});
		TestServer.waitFor(() -> tid[0] != null);
		return tid[0];
	}

	@Test
	public void recordedFetalHeartPlaysAndIsShared() {
		TestServer.signIn("2");
		long now = System.currentTimeMillis() / 1000;
		// A reading typed in by hand has no samples to play.
		NiceHealthDetailsActivity typed = open(saveFetal("128-" + (now - 60) + "-1-1"), 103);
		TestServer.waitFor(() -> TestServer.visibleTexts(typed).contains("128"));
		typed.findViewById(R.id.iv_play_fetal).performClick();
		assertEquals("没有胎心数据！", ShadowToast.getTextOfLatestToast());

		// The two records have different times, now and now - 60.
		NiceHealthDetailsActivity detail = open(saveFetal("142-" + now + "-0-2-130,142,155"), 103);
		TestServer.waitFor(() -> TestServer.visibleTexts(detail).contains("142"));
		detail.findViewById(R.id.iv_play_fetal).performClick();
		FetalAudioPlayerActivity player = Robolectric.buildActivity(FetalAudioPlayerActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertTrue(TestServer.visibleTexts(player).contains(player.getString(R.string.fetal_audio_normal)));

		// The platform creates the player's surface once it is on screen.
		SurfaceView chart = player.findViewById(R.id.paly_view);
		// Robolectric's fake holder does not fire its callbacks by itself, so each registered
		// callback is told the surface was created.
		for (SurfaceHolder.Callback c : shadowOf(chart).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(chart.getHolder());
		}
		// The control icon starts playback, which then advances with main looper time.
		player.findViewById(R.id.iv_control).performClick();
		TextView current = player.findViewById(R.id.tv_current);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds into playback the current rate reads 142; two more seconds bring the
		// completion toast.
		assertEquals("142", current.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(player.getString(R.string.fetal_audio_complete), ShadowToast.getTextOfLatestToast());

		// The result card, shared as a link with its snapshot
		player.findViewById(R.id.iv_list).performClick();
		View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Drawing the popup runs its draw pass before its text is read; it is drawn again after
		// the share click.
		TestServer.drawPopup(card);
		assertEquals("142", ((TextView) card.findViewById(R.id.tv_number)).getText().toString());
		card.findViewById(R.id.ll_friend).performClick();
		TestServer.drawPopup(card);
		TestServer.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// The share writes an image whose name ends in share.jpg into FileManager.PATH_IMAGE, and
		// the test requires at least one non-empty such file.
		File[] images = new File(FileManager.PATH_IMAGE).listFiles((dir, name) -> name.endsWith("share.jpg"));
		assertTrue(images.length > 0 && images[0].length() > 0);
	}
}

package com.calladex.nice.healthData.nice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.greendao.Temperature;
import com.calladex.nice.greendao.TiWenHelper;
import com.calladex.nice.healthData.model.NiceHealthDetailsMod;
import com.calladex.nice.utils.TemperatureUnit;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NiceHealthDetailsActivityTest {

	/** Types today's temperature in the add screen; returns the server's id of the saved reading. */
	public static String addTemperature(String celsius) {
		AddTiWenActivity add = Robolectric.buildActivity(AddTiWenActivity.class).setup().get();
		ListView days = (ListView) add.findViewById(R.id.add_tiwen_listview);
		EditText field = (EditText) days.getAdapter().getView(LocalDate.now().getDayOfMonth() - 1, null, days)
				.findViewById(R.id.add_tiwen_item_tiwen);
		field.getOnFocusChangeListener().onFocusChange(field, true);
		field.setText(TemperatureUnit.isC() ? celsius
				: String.format("%.2f", Double.parseDouble(celsius) * 1.8 + 32));
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		TestServer.waitFor(() -> {
			Temperature t = TiWenHelper.getTemperatureByDate(LocalDate.now().toString());
			return t != null && t.getIs_sync() == 1 && t.getStid() > 0;
		});
		return String.valueOf(TiWenHelper.getTemperatureByDate(LocalDate.now().toString()).getStid());
	}

	private static NiceHealthDetailsActivity open(String tid) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NiceHealthDetailsActivity.class)
				.putExtra("tid", tid).putExtra("health_type", 101).putExtra("isFromAdd", true);
		return Robolectric.buildActivity(NiceHealthDetailsActivity.class, open).setup().get();
	}

	@Test
	public void temperatureDetailKeepsTheSleepChosen() {
		TestServer.signIn("0");
		String tid = addTemperature("36.55");
		NiceHealthDetailsActivity detail = open(tid);
		TestServer.waitFor(() -> TestServer.visibleTexts(detail).contains("36.55"));
		assertTrue(TestServer.visibleTexts(detail).contains("昨晚睡眠多于6个小时"));

		detail.findViewById(R.id.tv_less_six).performClick();
		TestServer.waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
		NiceHealthDetailsActivity again = open(tid);
		TestServer.waitFor(() -> TestServer.visibleTexts(again).contains("36.55"));
		assertTrue(TestServer.visibleTexts(again).contains("昨晚睡眠少于6个小时"));
	}

	@Test
	public void recordedFetalHeartPlays() {
		TestServer.signIn("2");
		NiceHealthDetailsMod record = new NiceHealthDetailsMod();
		record.setFetal("142");
		record.setDatas("130,142,155");
		record.setCtime(String.valueOf(System.currentTimeMillis() / 1000));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FetalAudioPlayerActivity.class)
				.putStringArrayListExtra("fetal_datas", new ArrayList<String>(Arrays.asList(record.getDatas().split(","))))
				.putExtra("fetal_result", record.getFetal()).putExtra("fetal_time", record.getCtime());
		FetalAudioPlayerActivity player = Robolectric.buildActivity(FetalAudioPlayerActivity.class, open).setup().get();
		assertTrue(TestServer.visibleTexts(player).contains(player.getString(R.string.fetal_audio_normal)));

		// The platform creates the player's surface once it is on screen.
		SurfaceView chart = player.findViewById(R.id.paly_view);
		for (SurfaceHolder.Callback c : shadowOf(chart).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(chart.getHolder());
		}
		player.findViewById(R.id.iv_control).performClick();
		TextView current = player.findViewById(R.id.tv_current);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("142", current.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(player.getString(R.string.fetal_audio_complete), ShadowToast.getTextOfLatestToast());
	}
}

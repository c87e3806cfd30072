/*
 * Walks the health-data screens against the test server. Blood pressure and sugar are typed in and
 * saved, fetal movements are counted with taps, and an ovulation strip photo is handed to the
 * capture screen. Robolectric does not move between activities by itself, so each hop builds the
 * next activity from the intent the previous one started, or delivers a result back. Each save
 * opens a details screen that is read through its visible texts, and the list screens are then
 * opened to check the saved rows.
 */
package com.calladex.nice.newhealthdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.newhealthdata.view.PaperCameraActivity2;
import com.calladex.nice.newhealthdata.view.ShowCaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewHealthDataTest {

	/**
	 * Sets an EditText's text by id directly; no key events are sent.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Enters a blood pressure and returns the details screen the save opens. */
	private static BloodPressureDetailsActivity savePressure(String low, String high, String heart) {
		AddBloodPressureActivity add = Robolectric.buildActivity(AddBloodPressureActivity.class).setup().get();
		type(add, R.id.et_low_pressure, low);
		type(add, R.id.et_high_pressure, high);
		type(add, R.id.et_heart_rate, heart);
		type(add, R.id.et_time, "2024-05-01");
		add.findViewById(R.id.addtw_save).performClick();
		// peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
		// still take it once the save has gone through.
		TestServer.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(BloodPressureDetailsActivity.class,
				shadowOf(add).getNextStartedActivity()).setup().get();
	}

	@Test
	public void bloodPressureIsJudgedAndListed() {
		TestServer.signIn("2");
		// A reading of 80/120 with pulse 72 is judged normal, and the details show the systolic
		// value as a float, 120.0.
		List<String> shown = TestServer.visibleTexts(savePressure("80", "120", "72"));
		assertTrue(shown.toString(), shown.contains("血压正常") && shown.contains("收缩压：120.0"));
		// A reading of 95/150 is judged high.
		shown = TestServer.visibleTexts(savePressure("95", "150", "88"));
		assertTrue(shown.toString(), shown.contains("血压偏高，请注意休息并咨询医生"));

		BloodPressureDataActivity list = Robolectric.buildActivity(BloodPressureDataActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.list_view);
		// Waits for both saved records. Measure and layout then give the ListView real child rows,
		// which visibleTexts and getChildAt need.
		TestServer.waitFor(() -> rows.getAdapter().getCount() == 2);
		rows.measure(0, 0);
		rows.layout(0, 0, 1000, 2000);
		assertTrue(TestServer.visibleTexts(list).contains("95.0/150.0mmHg"));
		// Row 0 holds the 150 reading, the later save, so the list shows newer records first.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		shown = TestServer.visibleTexts(Robolectric.buildActivity(BloodPressureDetailsActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get());
		assertTrue(shown.toString(), shown.contains("收缩压：150.0"));
	}

	@Test
	public void inputChecksAndServerRefusalShowTheirMessages() {
		TestServer.signIn("2");
		AddBloodPressureActivity pressure = Robolectric.buildActivity(AddBloodPressureActivity.class).setup().get();
		type(pressure, R.id.et_low_pressure, "80");
		pressure.findViewById(R.id.addtw_save).performClick();
		// With only the low value filled in, the save is refused with this toast.
		assertEquals("请确保填写正确，完整", ShadowToast.getTextOfLatestToast());

		AddBloodSugarActivity sugar = Robolectric.buildActivity(AddBloodSugarActivity.class).setup().get();
		type(sugar, R.id.et_sugar, "25.0");
		type(sugar, R.id.et_time, "2024-05-01");
		sugar.findViewById(R.id.addtw_save).performClick();
		// A value of 25.0 lies outside 0 to 20 and is refused. A value of 6.2 then passes the
		// check and is saved, and its details judge it high.
		assertEquals("血糖值必须在0-20之间", ShadowToast.getTextOfLatestToast());
		type(sugar, R.id.et_sugar, "6.2");
		sugar.findViewById(R.id.addtw_save).performClick();
		TestServer.waitFor(() -> shadowOf(sugar).peekNextStartedActivity() != null);
		BloodSugarDetailsActivity details = Robolectric.buildActivity(BloodSugarDetailsActivity.class,
				shadowOf(sugar).getNextStartedActivity()).setup().get();
		assertTrue(TestServer.visibleTexts(details).contains("血糖偏高，请咨询医生"));
	}

	@Test
	public void photographedStripIsReadAndListed() throws Exception {
		TestServer.signIn("0");
		OvulationPaperActivity papers = Robolectric.buildActivity(OvulationPaperActivity.class).setup().get();
		papers.findViewById(R.id.addtw_save).performClick();
		// The add button opens the camera screen. That screen is not run here; the next screen is
		// built directly.
		Intent camera = shadowOf(papers).getNextStartedActivity();
		assertEquals(PaperCameraActivity2.class.getName(), camera.getComponent().getClassName());

		// The camera's shot, as PaperCameraActivity2 hands it on: a photo file and the frame's place.
		Bitmap shot = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		// Writes a blank 300 by 400 JPEG at quality 95 into paper/ under the cache directory.
		// mkdirs creates that folder, and close flushes the file before the capture screen reads
		// it.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "paper/capture.jpg");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		// Passes the file plus three integer extras, 200, 200 and 400, which the capture screen
		// reads.
		Intent show = new Intent(RuntimeEnvironment.getApplication(), ShowCaptureActivity.class)
				.putExtra("file", file).putExtra("shangjiange", 200).putExtra("kuanggao", 200).putExtra("zonggao", 400);
		ShowCaptureActivity capture = Robolectric.buildActivity(ShowCaptureActivity.class, show).setup().get();
		capture.findViewById(R.id.addtw_save).performClick();
		// Saving closes the capture screen with RESULT_OK. That result is then delivered to the
		// strip list under the camera intent, as if the camera flow had returned.
		TestServer.waitFor(capture::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		shadowOf(papers).receiveResult(camera, Activity.RESULT_OK, null);
		ListView rows = papers.findViewById(R.id.list_view);
		// After the result comes back, the list reloads until it holds the one new strip.
		TestServer.waitFor(() -> rows.getAdapter().getCount() == 1);
		rows.measure(0, 0);
		rows.layout(0, 0, 1000, 2000);
		// Robolectric's legacy graphics hand on a blank band: the server reads no lines on it.
		List<String> shown = TestServer.visibleTexts(papers);
		// The row shows the invalid verdict and today's date, formatted here the same way.
		assertTrue(shown.toString(), shown.contains("无效，请重新测试")
				&& shown.contains(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
	}

	@Test
	public void countedFetalMovementsAreJudgedAndListed() {
		TestServer.signIn("2");
		AddFetalMovementActivity count = Robolectric.buildActivity(AddFetalMovementActivity.class).setup().get();
		// The first tap starts the count and the second records a movement. The third comes within
		// five minutes of it, so it shows the hint and is not counted, and the total stays at 1.
		count.findViewById(R.id.progressBar).performClick(); // start
		count.findViewById(R.id.progressBar).performClick(); // a movement
		count.findViewById(R.id.progressBar).performClick(); // within 5 minutes: the same one
		TestServer.waitFor(() -> TestServer.visibleTexts(count).contains("宝宝5分钟内的连续活动只能算做一次胎动哦"));
		count.findViewById(R.id.btn_save).performClick();
		TestServer.waitFor(() -> shadowOf(count).peekNextStartedActivity() != null);
		FetalMovementDetailsActivity details = Robolectric.buildActivity(FetalMovementDetailsActivity.class,
				shadowOf(count).getNextStartedActivity()).setup().get();
		List<String> shown = TestServer.visibleTexts(details);
		// A single movement is judged too few.
		assertTrue(shown.toString(), shown.contains("胎动1次") && shown.contains("胎动偏少，请左侧卧位再数一次，仍少请就医"));

		FetalMovementDataActivity list = Robolectric.buildActivity(FetalMovementDataActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.list_view);
		// The list then holds exactly this one record.
		TestServer.waitFor(() -> rows.getAdapter().getCount() == 1);
	}

	@Test
	public void savingBeforeStartingStillLetsACountBeStartedAndSaved() {
		TestServer.signIn("2");
		AddFetalMovementActivity count = Robolectric.buildActivity(AddFetalMovementActivity.class).setup().get();
		// A save before starting does not stop a later count. The saved total is the one movement
		// made afterwards.
		count.findViewById(R.id.btn_save).performClick(); // nothing counted yet
		count.findViewById(R.id.progressBar).performClick(); // start
		count.findViewById(R.id.progressBar).performClick(); // a movement
		count.findViewById(R.id.btn_save).performClick();
		TestServer.waitFor(() -> shadowOf(count).peekNextStartedActivity() != null);
		FetalMovementDetailsActivity details = Robolectric.buildActivity(FetalMovementDetailsActivity.class,
				shadowOf(count).getNextStartedActivity()).setup().get();
		assertTrue(TestServer.visibleTexts(details).contains("胎动1次"));
	}
}

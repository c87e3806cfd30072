/*
 * Runs the thermometer and Doppler screens against the test server and devices driven by
 * DeviceStandIn. It covers binding by scan, the live heart-rate screen and its sound, the scan
 * list, the daily and recent temperature charts with the edit screen they open, and adding a
 * reading for a picked day. Readings are seeded through save. Chart taps are placed with the
 * charts' grid arithmetic after a draw has fixed their sizes. Most steps wait on asynchronous
 * work, through TestServer.waitFor or by idling the main looper.
 */
package com.calladex.nice.background.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.device.DeviceStandIn;
import com.calladex.nice.device.model.DeviceInputApi;
import com.calladex.nice.device.model.TiwenSaveBean;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.http.FailureBean;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ZYBlutoothDateViewTest {

	/** Readings as the thermometer's sync sends them ("tiwen-ctime-is_bbt-is_manual-fahrenheit-id;"). */
	static void save(String bbt) {
		// A one-element array lets the anonymous listener set a flag the enclosing method can
		// still read, which a reassigned local could not do.
		final boolean[] saved = {false};
		DeviceInputApi.saveZyData(bbt, new AsyncTaskListener<TiwenSaveBean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				// onFinish sets the flag whether the save succeeded or failed, so save returns
				// once the request has ended either way.
				saved[0] = true;
			}

			@Override
			public void onSuccess(TiwenSaveBean bean) {
			}

			@Override
			public void onFailure(FailureBean failure) {
			}
		});
		TestServer.waitFor(() -> saved[0]);
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time, event time and meta state are all 0. The event goes straight to the given
		// view and not through its parent.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void connectingBindsTheThermometerThatTheBoundListThenShows() {
		TestServer.signIn("0");
		DeviceStandIn.phone();
		DeviceStandIn thermometer = new DeviceStandIn("BBTX", "C8:FD:19:00:E9:01");
		BoundMainActivity bound = Robolectric.buildActivity(BoundMainActivity.class).setup().get();
		bound.findViewById(R.id.zhuyun).performClick();
		// Each screen is built from the Intent the previous one started, as the app would chain
		// them.
		ConnectBefore before = Robolectric.buildActivity(ConnectBefore.class, shadowOf(bound).getNextStartedActivity()).setup().get();
		before.findViewById(R.id.connect_before_next).performClick();
		Connecting connecting = Robolectric.buildActivity(Connecting.class, shadowOf(before).getNextStartedActivity()).setup().get();

		// The scan finds the one thermometer; when it ends, the app binds it on the server and connects.
		thermometer.advertise();
		// Ten seconds of looper time let the scan's delayed end run, after which the app binds the
		// device and connects.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		TextView state = connecting.findViewById(R.id.blu_connected);
		TestServer.waitFor(() -> state.getText().toString().contains("BBTX"));
		assertTrue(thermometer.isConnected());

		BoundMainActivity again = Robolectric.buildActivity(BoundMainActivity.class).setup().get();
		// A newly built BoundMainActivity reads the binding afresh, so the name and the visible
		// remove button show it was stored.
		assertEquals("BBTX", ((TextView) again.findViewById(R.id.zy_blu_state)).getText().toString());
		assertEquals(View.VISIBLE, again.findViewById(R.id.zy_removebd).getVisibility());
	}

	/** Binding it as ConnectBefore opens Connecting for the Doppler (type 1): the scan finds it, binds and connects. */
	private static Connecting connect(DeviceStandIn doppler) {
		// type 1 makes Connecting look for the Doppler.
		Connecting connecting = Robolectric.buildActivity(Connecting.class, new Intent(RuntimeEnvironment.getApplication(),
				Connecting.class).putExtra("type", 1)).setup().get();
		doppler.advertise();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		TextView state = connecting.findViewById(R.id.blu_connected);
		// The connection is only confirmed once the device name appears in the status text, so the
		// caller gets a connected screen.
		TestServer.waitFor(() -> state.getText().toString().contains("DFMX"));
		return connecting;
	}

	@Test
	public void theBoundDopplerOpensItsLiveScreenWhichShowsEachHeartRateInRange() {
		TestServer.signIn("2");
		DeviceStandIn.phone();
		DeviceStandIn doppler = new DeviceStandIn("DFMX", "C8:FD:19:00:E9:02");
		connect(doppler);

		BoundMainActivity bound = Robolectric.buildActivity(BoundMainActivity.class).setup().get();
		bound.findViewById(R.id.taixin).performClick();
		Connected live = Robolectric.buildActivity(Connected.class, shadowOf(bound).getNextStartedActivity()).setup().get();
		// One byte per beat rate; 210 is outside the rates the screen takes.
		doppler.send("8C");
		doppler.send("D2");
		shadowOf(Looper.getMainLooper()).idle();
		// Hex 8C is 140 and D2 is 210. After both, the view still shows 140, so the second rate
		// did not replace it.
		assertEquals("140", ((TextView) live.findViewById(R.id.txl)).getText().toString());
	}

	@Test
	public void theDopplerDroppingAfterTheScanWasRestartedLeavesTheEmptiedListAlone() {
		TestServer.signIn("2");
		DeviceStandIn.phone();
		DeviceStandIn doppler = new DeviceStandIn("DFMX", "C8:FD:19:00:E9:03");
		Connecting connecting = connect(doppler);

		// Back from the settings the scan starts over with an empty list; then the Doppler goes out of range.
		ReflectionHelpers.callInstanceMethod(connecting, "onActivityResult", ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, 0), ClassParameter.from(Intent.class, null));
		// The reflective call passes request and result codes 0 and a null Intent, which restarts
		// the scan on an empty list. The loss of the device must then leave that list empty.
		doppler.switchOff();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) connecting.findViewById(R.id.lscon)).getAdapter().getCount());
	}

	@Test
	public void theHeartbeatSoundStopsWhenTheLiveScreenCloses() throws InterruptedException {
		DeviceStandIn.phone();
		ActivityController<Connected> controller = Robolectric.buildActivity(Connected.class,
				new Intent(RuntimeEnvironment.getApplication(), Connected.class).putExtra("type", 1)).setup();
		controller.get().findViewById(R.id.bt_change).performClick();
		// pool is a private field, so it is read by reflection to inspect what was played.
		SoundPool pool = ReflectionHelpers.getField(controller.get(), "pool");
		TestServer.waitFor(() -> shadowOf(pool).wasResourcePlayed(R.raw.test1));
		controller.pause().stop().destroy();
		// These waits are real time. The first 100 ms let a play already under way be recorded
		// before the record is cleared. Then 1.5 s must pass with no new play of test1.
		Thread.sleep(100);
		shadowOf(pool).clearPlayed();
		Thread.sleep(1500);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.test1));
	}

	@Test
	public void theHeartbeatSoundPlaysAgainAfterAPause() {
		DeviceStandIn.phone();
		ActivityController<Connected> controller = Robolectric.buildActivity(Connected.class,
				new Intent(RuntimeEnvironment.getApplication(), Connected.class).putExtra("type", 1)).setup();
		controller.get().findViewById(R.id.bt_change).performClick();
		// The pool from before the pause is kept only to show that resume replaced it.
		SoundPool released = ReflectionHelpers.getField(controller.get(), "pool");
		controller.pause().resume();
		// Robolectric's pool takes plays even after release: the screen must play on a pool it loaded again.
		SoundPool pool = ReflectionHelpers.getField(controller.get(), "pool");
		assertNotSame(released, pool);
		TestServer.waitFor(() -> shadowOf(pool).wasResourcePlayed(R.raw.test1));
		controller.pause().stop().destroy();
	}

	@Test
	public void aRecordCountReplyWithoutACountGivesNoResult() {
		// An empty payload under 0x93 has no count to read, so handlerMes returns null.
		assertNull(Informationcheck.handlerMes(new byte[0], (byte) 0x93));
	}

	@Test
	public void aDayOfTheRecentChartOpensItsReadingWhichEditedShowsChanged() {
		TestServer.signIn("0");
		// Today at 07:30 local time, in epoch seconds; 86400 seconds less is the same time
		// yesterday.
		long today = LocalDate.now().atTime(7, 30).atZone(ZoneId.systemDefault()).toEpochSecond();
		// Two readings in the format above: 38.3 today with id 1 and 36.2 yesterday with id 2,
		// both with is_bbt 1 and is_manual 0.
		save("38.3-" + today + "-1-0-100.94-1;36.2-" + (today - 86400) + "-1-0-97.16-2;");
		ActivityController<ZYBlutoothDateView> controller = Robolectric.buildActivity(ZYBlutoothDateView.class, new Intent(
				RuntimeEnvironment.getApplication(), ZYBlutoothDateView.class).putExtra("type", 0).putExtra("mac", "C8:FD:19:00:09:01"))
				.setup();
		ZYBlutoothDateView daily = controller.get();
		TextView wendu = daily.findViewById(R.id.changewendu);
		// The day's view shows today's 38.3 once its request returns.
		TestServer.waitFor(() -> "38.3°C".contentEquals(wendu.getText()));

		// Drag the recent chart a little, then tap today's point (the last column, at 43 - t rows down).
		Recentdata recent = daily.findViewById(R.id.bluView2);
		// The chart's readings come by a request of their own, apart from the day's reading above.
		TestServer.waitFor(() -> ReflectionHelpers.getField(recent, "listDate") != null);
		// A 5 px drag to the left comes before the tap.
		touch(recent, MotionEvent.ACTION_DOWN, 100, 1);
		touch(recent, MotionEvent.ACTION_MOVE, 95, 1);
		touch(recent, MotionEvent.ACTION_UP, 95, 1);
		// The chart splits into 9 columns and 9 rows; drawing once lays out the points before they
		// are tapped.
		float w = recent.getWidth() / 9f, h = recent.getHeight() / 9f;
		recent.draw(new Canvas(Bitmap.createBitmap(recent.getWidth(), recent.getHeight(), Bitmap.Config.ARGB_8888)));
		// x = 8w - 5 lands just left of the last column's right edge. y = (43 - 38.3) h is 4.7
		// rows down, for example 470 px on a 900 px tall chart.
		touch(recent, MotionEvent.ACTION_DOWN, 8 * w - 5, (43 - 38.3f) * h);
		touch(recent, MotionEvent.ACTION_UP, 8 * w - 5, (43 - 38.3f) * h);
		Intent day = shadowOf(daily).getNextStartedActivity();
		// Tapping the point opens the day chart for the reading's own timestamp.
		assertEquals(String.valueOf(today), day.getStringExtra("ctime_stamp"));

		// The day's chart: 07:30 sits 330 minutes past its 2:00 origin, twelfths of the width for two hours.
		JIchuView detail = Robolectric.buildActivity(JIchuView.class, day).setup().get();
		Dailydata chart = detail.findViewById(R.id.bluView1);
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		// On a 1200 px wide chart a twelfth is 100 px per 120 minutes, so 330 minutes is 275 px. y
		// uses the same 43-minus rows as the recent chart.
		float x = 330 * chart.getWidth() / 12f / 120, y = (43 - 38.3f) * chart.getHeight() / 9f;
		// Draw and tap are retried until the up event is handled, because the day's readings load
		// by their own request.
		TestServer.waitFor(() -> {
			chart.draw(canvas);
			chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			return chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		});
		EditingInterface edit = Robolectric.buildActivity(EditingInterface.class, shadowOf(detail).getNextStartedActivity())
				.setup().get();
		EditText value = edit.findViewById(R.id.twj);
		assertEquals("38.3", value.getText().toString());
		// 43 is refused with the range toast and the screen stays open. 36.9 is then accepted and
		// the screen finishes.
		value.setText("43");
		edit.findViewById(R.id.img_back).performClick();
		assertEquals("温度不在正常范围，正常范围是35-42度之间", ShadowToast.getTextOfLatestToast());
		value.setText("36.9");
		edit.findViewById(R.id.img_back).performClick();
		TestServer.waitFor(edit::isFinishing);

		// Pausing and resuming reloads the daily view, which then shows the edited value and the
		// Normal tip.
		controller.pause().resume();
		TestServer.waitFor(() -> "36.9°C".contentEquals(wendu.getText()));
		assertEquals("Normal", ((TextView) daily.findViewById(R.id.wendutitle)).getText().toString());
	}

	@Test
	public void aTapOnAPointOfTheDaysChartOpensItsReadingOnce() {
		TestServer.signIn("0");
		long today = LocalDate.now().atTime(7, 30).atZone(ZoneId.systemDefault()).toEpochSecond();
		save("38.3-" + today + "-1-0-100.94-1;");
		JIchuView detail = Robolectric.buildActivity(JIchuView.class, new Intent(RuntimeEnvironment.getApplication(),
				JIchuView.class).putExtra("ctime_stamp", String.valueOf(today))).setup().get();
		Dailydata chart = detail.findViewById(R.id.bluView1);
		// The readings must be in place before the draw, or the tap would find no point.
		TestServer.waitFor(() -> ReflectionHelpers.getField(chart, "listDate") != null);
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
		float x = 330 * chart.getWidth() / 12f / 120, y = (43 - 38.3f) * chart.getHeight() / 9f;
		// Down, move and up at one point count as a tap and not a drag.
		touch(chart, MotionEvent.ACTION_DOWN, x, y);
		touch(chart, MotionEvent.ACTION_MOVE, x, y);
		touch(chart, MotionEvent.ACTION_UP, x, y);
		assertEquals(EditingInterface.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// getNextStartedActivity removes each Intent it returns, so null here means the tap
		// started exactly one screen.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void aPhoneWithoutBluetoothLeClosesTheScanScreenWithATip() {
		// The feature is turned off before Connecting is built, because the check runs during
		// setup.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		Connecting connecting = Robolectric.buildActivity(Connecting.class, new Intent(RuntimeEnvironment.getApplication(),
				Connecting.class).putExtra("type", 1)).setup().get();
		// The screen finishes during setup and leaves its tip as the latest toast.
		assertTrue(connecting.isFinishing());
		assertEquals("该设备不支持蓝颜4.0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDeviceTheScanReportsTwiceIsListedOnce() {
		TestServer.signIn("2");
		DeviceStandIn.phone();
		DeviceStandIn doppler = new DeviceStandIn("DFMX", "C8:FD:19:00:E9:04");
		Connecting connecting = Robolectric.buildActivity(Connecting.class, new Intent(RuntimeEnvironment.getApplication(),
				Connecting.class).putExtra("type", 1)).setup().get();
		doppler.advertise();
		// The same address is reported twice; after the looper runs, the list holds one row.
		doppler.advertise();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ListView) connecting.findViewById(R.id.lscon)).getAdapter().getCount());
	}

	@Test
	public void theDailyViewShowsTodaysReadingWithItsTip() {
		TestServer.signIn("0");
		long today = LocalDate.now().atTime(7, 30).atZone(ZoneId.systemDefault()).toEpochSecond();
		// 86400 seconds plus 20 minutes earlier is yesterday at 07:10, so the two readings differ
		// in both day and time.
		long yesterday = today - 86400 - 20 * 60;
		save("36.62-" + today + "-1-0-97.92-1;36.21-" + yesterday + "-1-0-97.18-2;");

		// As the bound list opens it for the thermometer.
		ZYBlutoothDateView daily = Robolectric.buildActivity(ZYBlutoothDateView.class, new Intent(
				RuntimeEnvironment.getApplication(), ZYBlutoothDateView.class).putExtra("type", 0).putExtra("mac", "C8:FD:19:00:09:01"))
				.setup().get();
		TestServer.waitFor(() -> "36.62°C".contentEquals(((TextView) daily.findViewById(R.id.changewendu)).getText()));
		// The time shown is today's 07:30, not yesterday's 07:10.
		assertEquals("07:30", ((TextView) daily.findViewById(R.id.changetimes)).getText().toString());
		assertEquals("Normal", ((TextView) daily.findViewById(R.id.wendutitle)).getText().toString());
	}

	@Test
	public void aNewReadingTakesTheDayPickedForIt() {
		TestServer.signIn("0");
		ZYBlutoothDateView daily = Robolectric.buildActivity(ZYBlutoothDateView.class, new Intent(
				RuntimeEnvironment.getApplication(), ZYBlutoothDateView.class).putExtra("type", 0).putExtra("mac", "C8:FD:19:00:09:01"))
				.setup().get();
		daily.findViewById(R.id.adddate).performClick();
		EditingInterface add = Robolectric.buildActivity(EditingInterface.class, shadowOf(daily).getNextStartedActivity())
				.setup().get();

		add.findViewById(R.id.days).performClick();
		// Tapping the day field opens a DatePickerDialog, which must be showing before a date is
		// set on it.
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		LocalDate yesterday = LocalDate.now().minusDays(1);
		// DatePicker months run from 0 to 11, so one is taken off the java.time month.
		picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The field shows year-month-day without zero padding; a month of 3 and a day of 7 appear
		// as 3 and 7.
		assertEquals(yesterday.getYear() + "-" + yesterday.getMonthValue() + "-" + yesterday.getDayOfMonth(),
				((TextView) add.findViewById(R.id.days)).getText().toString());
	}
}

/*
 * Records today's temperature through AddTiWenActivity, then checks the reminder alarm that
 * follows. The alarm must target TiwenNotifyReceiver at 08:00 three days ahead. Firing it must
 * post a notification titled with three days, whose tap opens HomeActivity with the
 * "isfromNotification" flag set. One alarm must still be scheduled afterwards.
 */
package com.calladex.nice.tiwenNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.healthData.nice.AddTiWenActivity;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.utils.TemperatureUnit;

import java.time.LocalDate;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class TiwenNotifyReceiverTest {

	@Test
	public void recordingATemperatureArmsThe8OClockReminderWhichPostsTheNotification() {
		TestServer.signIn("0");
		AddTiWenActivity add = Robolectric.buildActivity(AddTiWenActivity.class).setup().get();
		ListView days = (ListView) add.findViewById(R.id.add_tiwen_listview);
		// Rows are indexed by day of month minus one, so on the 5th the field comes from row 4.
		EditText field = (EditText) days.getAdapter().getView(LocalDate.now().getDayOfMonth() - 1, null, days)
				.findViewById(R.id.add_tiwen_item_tiwen);
		// Focus is delivered by calling the listener directly before the text and the Done action,
		// so the field's focus handling runs as if the user had tapped into it.
		field.getOnFocusChangeListener().onFocusChange(field, true);
		// The value follows the current unit setting: 36.55 in Celsius, 97.79 otherwise.
		field.setText(TemperatureUnit.isC() ? "36.55" : "97.79");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) add.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm armed = alarms.peekNextScheduledAlarm();
		Intent sent = shadowOf(armed.operation).getSavedIntent();
		assertEquals(TiwenNotifyReceiver.class.getName(), sent.getComponent().getClassName());
		// Expected trigger is now plus three days at 08:00:00; recorded on a Monday, it is due
		// Thursday at 08:00.
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, 3);
		due.set(Calendar.HOUR_OF_DAY, 8);
		due.set(Calendar.MINUTE, 0);
		due.set(Calendar.SECOND, 0);
		// Milliseconds are not cleared on the Calendar, so both sides are cut to whole seconds
		// before comparing.
		assertEquals(due.getTimeInMillis() / 1000, armed.triggerAtTime / 1000);

		alarms.fireAlarm(armed);
		// The receiver's work is posted to the main looper, so it is drained before the
		// notification is read.
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf((NotificationManager) add.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		// Recorded today: the code counts its default of three days.
		assertEquals(String.format(add.getString(R.string.d_un_record_bbt), 3), shadowOf(shown).getContentTitle());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("isfromNotification", false));
		// And the next reminder is armed.
		assertEquals(1, alarms.getScheduledAlarms().size());
	}
}

/*
 * Tests the basal temperature reminder across three screens: the Alarmclock list, ClockSetting and
 * RingSelectDaysWeek. Robolectric does not launch started activities, so the test builds each one
 * from the captured intent and hands results back with receiveResult, in the order the real chain
 * would. It then checks the shadow AlarmManager for exactly one alarm at the expected time. Firing
 * that alarm must post the reminder notification and arm a single alarm again. A second test
 * checks that switching the new reminder on is still shown as on in a fresh list.
 */
package com.calladex.nice.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmclockTest {

	/**
	 * Reads the text of the view with this id; a missing view or a non-TextView makes it throw
	 * instead of returning.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void setsBbtReminderSwitchesItOnAndItFires() {
		TestServer.signIn("0");
		Alarmclock list = Robolectric.buildActivity(Alarmclock.class).setup().get();
		// The first visit makes the reminder from the stored template: workdays, 07:00, off.
		assertEquals("07:00", text(list, R.id.everday_times));
		assertEquals(list.getString(R.string.work_day), text(list, R.id.tel_week));

		list.findViewById(R.id.rl_day).performClick();
		// The captured intent is kept so the setting's result can be handed back against the same
		// request at the end.
		Intent toSetting = shadowOf(list).getNextStartedActivityForResult().intent;
		ClockSetting setting = Robolectric.buildActivity(ClockSetting.class, toSetting).setup().get();
		setting.findViewById(R.id.modify_time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime only moves the picker. The positive button click then passes 21:30 to the
		// dialog's listener.
		time.updateTime(21, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		setting.findViewById(R.id.settingdaysofweek).performClick();
		Intent toDays = shadowOf(setting).getNextStartedActivityForResult().intent;
		RingSelectDaysWeek days = Robolectric.buildActivity(RingSelectDaysWeek.class, toDays).setup().get();
		days.findViewById(R.id.r_day6).performClick(); // workdays + Saturday
		// Going back sets the days screen's result, which is forwarded to the setting screen by
		// hand on the next line.
		days.findViewById(R.id.img_back).performClick();
		shadowOf(setting).receiveResult(toDays, Activity.RESULT_OK, shadowOf(days).getResultIntent());
		setting.findViewById(R.id.alarm_save).performClick();
		// Only the result code is passed, with no data, and the asserts below show the list still
		// shows the saved time and days.
		shadowOf(list).receiveResult(toSetting, shadowOf(setting).getResultCode(), null);

		assertEquals("21:30", text(list, R.id.everday_times));
		// Adding Saturday to the workdays must show Saturday and still leave Sunday out of the
		// week text.
		assertTrue(text(list, R.id.tel_week), text(list, R.id.tel_week).contains("Sat")
				&& !text(list, R.id.tel_week).contains("Sun"));

		list.findViewById(R.id.switch_tiwen).performClick(); // unchecked = on
		// Expected trigger: if the clock is already at or past 21:30, move to tomorrow. Then skip
		// Sunday, which is the only day not selected. For example, Saturday 22:00 moves to Sunday,
		// then to Monday 21:30; one skip always suffices because Monday is selected.
		Calendar due = Calendar.getInstance();
		if (due.get(Calendar.HOUR_OF_DAY) * 60 + due.get(Calendar.MINUTE) >= 21 * 60 + 30) {
			due.add(Calendar.DATE, 1);
		}
		if (due.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			due.add(Calendar.DATE, 1);
		}
		// Seconds and milliseconds are zeroed so the value can be compared exactly with the
		// alarm's trigger time.
		due.set(Calendar.HOUR_OF_DAY, 21);
		due.set(Calendar.MINUTE, 30);
		due.set(Calendar.SECOND, 0);
		due.set(Calendar.MILLISECOND, 0);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) list.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm armed = alarms.peekNextScheduledAlarm();
		assertEquals(due.getTimeInMillis(), armed.triggerAtTime);

		// fireAlarm delivers the alarm's pending intent, and idling the main looper runs the work
		// that posts the notification.
		alarms.fireAlarm(armed);
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf((NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals(list.getString(R.string.measure_reminder_bbt), shadowOf(shown).getContentTitle().toString());
		// A repeating reminder is armed again for its next day.
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void switchingTheNewBbtReminderOnAtOnceIsKept() {
		// A fresh sign-in, so this reminder has never been edited; it is switched on straight from
		// the template.
		TestServer.signIn("0");
		Alarmclock list = Robolectric.buildActivity(Alarmclock.class).setup().get();
		list.findViewById(R.id.switch_tiwen).performClick(); // unchecked = on

		ShadowAlarmManager alarms = shadowOf((AlarmManager) list.getSystemService(Context.ALARM_SERVICE));
		// Switching on must schedule exactly one alarm at once.
		assertEquals(1, alarms.getScheduledAlarms().size());
		// Opened again later, the reminder still shows as on.
		Alarmclock again = Robolectric.buildActivity(Alarmclock.class).setup().get();
		// The switch's unchecked state means on, so a fresh list showing the reminder as still on
		// must read false here.
		assertFalse(((CompoundButton) again.findViewById(R.id.switch_tiwen)).isChecked());
	}
}

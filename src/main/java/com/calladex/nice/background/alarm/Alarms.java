package com.calladex.nice.background.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.util.Calendar;

/**
 * The reminder store over ComperProvider's alarms table. Every change also re-arms the enabled
 * reminders with AlarmManager; AlarmReceiver shows them when they fire.
 */
public class Alarms {

	/** Action of the broadcast sent when a reminder is due; the extra ALARM_ID is its id. */
	public static final String ALARM_ALERT_ACTION = "com.calladex.nice.ALARM_ALERT";
	public static final String ALARM_ID = "alarm_id";

	public static Cursor getAlarmsCursor(ContentResolver contentResolver) {
		return contentResolver.query(Alarm.Columns.CONTENT_URI, Alarm.Columns.QUERY_COLUMNS, null, null,
				Alarm.Columns._ID + " ASC");
	}

	/** The alarm with this id, or null when there is none. */
	public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
		Cursor cursor = contentResolver.query(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId),
				Alarm.Columns.QUERY_COLUMNS, null, null, null);
		Alarm alarm = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				alarm = new Alarm(cursor);
			}
			cursor.close();
		}
		return alarm;
	}

	private static ContentValues createContentValues(Alarm alarm) {
		ContentValues values = new ContentValues(8);
		values.put(Alarm.Columns.ENABLED, alarm.enabled ? 1 : 0);
		values.put(Alarm.Columns.HOUR, alarm.hour);
		values.put(Alarm.Columns.MINUTES, alarm.minutes);
		values.put(Alarm.Columns.ALARM_TIME, alarm.enabled ? calculateAlarm(alarm) : 0);
		values.put(Alarm.Columns.DAYS_OF_WEEK, alarm.daysOfWeek == null ? 0 : alarm.daysOfWeek.getCoded());
		values.put(Alarm.Columns.VIBRATE, alarm.vibrate ? 1 : 0);
		values.put(Alarm.Columns.MESSAGE, alarm.label == null ? "" : alarm.label);
		values.put(Alarm.Columns.ALERT, alarm.alert == null ? "" : alarm.alert.toString());
		return values;
	}

	/**
	 * Stores a new alarm. A non-negative id is kept as the row id (the callers use fixed ids per
	 * reminder type); otherwise the new row id is written back to alarm.id.
	 */
	public static long addAlarm(Context context, Alarm alarm) {
		ContentValues values = createContentValues(alarm);
		if (alarm.id >= 0) {
			values.put(Alarm.Columns._ID, alarm.id);
		}
		Uri uri = context.getContentResolver().insert(Alarm.Columns.CONTENT_URI, values);
		if (uri != null) {
			alarm.id = (int) ContentUris.parseId(uri);
		}
		setNextAlert(context);
		return alarm.enabled ? calculateAlarm(alarm) : 0;
	}

	/**
	 * Writes the alarm to its row (nothing happens when no row has its id) and re-arms the
	 * reminders. Returns the next fire time in milliseconds, 0 when disabled.
	 */
	public static long setAlarm(Context context, Alarm alarm) {
		ContentValues values = createContentValues(alarm);
		context.getContentResolver().update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarm.id),
				values, null, null);
		setNextAlert(context);
		return alarm.enabled ? calculateAlarm(alarm) : 0;
	}

	public static void enableAlarm(Context context, int id, boolean enabled) {
		Alarm alarm = getAlarm(context.getContentResolver(), id);
		if (alarm == null) {
			return;
		}
		alarm.enabled = enabled;
		setAlarm(context, alarm);
	}

	/** Next time (milliseconds) the alarm is due, from now. */
	static long calculateAlarm(Alarm alarm) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);
		// Today's time already passed: start from tomorrow
		if (alarm.hour < nowHour || (alarm.hour == nowHour && alarm.minutes <= nowMinute)) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, alarm.hour);
		c.set(Calendar.MINUTE, alarm.minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		int addDays = alarm.daysOfWeek == null ? -1 : alarm.daysOfWeek.getNextAlarm(c);
		if (addDays > 0) {
			c.add(Calendar.DAY_OF_WEEK, addDays);
		}
		return c.getTimeInMillis();
	}

	private static PendingIntent pendingIntent(Context context, int id) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(ALARM_ALERT_ACTION);
		intent.putExtra(ALARM_ID, id);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getBroadcast(context, id, intent, flags);
	}

	/** Arms every enabled alarm at its next time and cancels the disabled ones. */
	public static void setNextAlert(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Cursor cursor = getAlarmsCursor(context.getContentResolver());
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				Alarm alarm = new Alarm(cursor);
				PendingIntent pi = pendingIntent(context, alarm.id);
				if (alarm.enabled) {
					am.set(AlarmManager.RTC_WAKEUP, calculateAlarm(alarm), pi);
				} else {
					am.cancel(pi);
				}
			}
		} finally {
			cursor.close();
		}
	}
}

package com.calladex.nice.background.alarm;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.calladex.nice.R;
import com.calladex.nice.background.db.ComperProvider;
import com.calladex.nice.background.db.ComperabstractSqlHelper;

import java.util.Calendar;

/**
 * One reminder: a row of the "alarms" table served by ComperProvider.
 */
public class Alarm {

	/** Columns of the alarms table, in the order of QUERY_COLUMNS. */
	public static final class Columns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + ComperProvider.AUTOHORITY + "/"
				+ ComperabstractSqlHelper.TABLE_ALARMS);
		public static final String _ID = "_id";
		public static final String HOUR = "hour";
		public static final String MINUTES = "minutes";
		public static final String DAYS_OF_WEEK = "daysofweek";
		public static final String ALARM_TIME = "alarmtime";
		public static final String ENABLED = "enabled";
		public static final String VIBRATE = "vibrate";
		public static final String MESSAGE = "message";
		public static final String ALERT = "alert";

		static final String[] QUERY_COLUMNS = { _ID, HOUR, MINUTES, DAYS_OF_WEEK, ALARM_TIME, ENABLED,
				VIBRATE, MESSAGE, ALERT };
	}

	public int id;
	public boolean enabled;
	public int hour;
	public int minutes;
	public DaysOfWeek daysOfWeek;
	/** Next fire time in milliseconds, 0 when not scheduled. */
	public long time;
	public boolean vibrate;
	public String label;
	/** Ringtone, null for none. */
	public Uri alert;

	/** Reads the current row; the cursor must have been queried with Columns.QUERY_COLUMNS. */
	public Alarm(Cursor c) {
		id = c.getInt(c.getColumnIndex(Columns._ID));
		enabled = c.getInt(c.getColumnIndex(Columns.ENABLED)) == 1;
		hour = c.getInt(c.getColumnIndex(Columns.HOUR));
		minutes = c.getInt(c.getColumnIndex(Columns.MINUTES));
		daysOfWeek = new DaysOfWeek(c.getInt(c.getColumnIndex(Columns.DAYS_OF_WEEK)));
		time = c.getLong(c.getColumnIndex(Columns.ALARM_TIME));
		vibrate = c.getInt(c.getColumnIndex(Columns.VIBRATE)) == 1;
		label = c.getString(c.getColumnIndex(Columns.MESSAGE));
		String alertString = c.getString(c.getColumnIndex(Columns.ALERT));
		alert = TextUtils.isEmpty(alertString) ? null : Uri.parse(alertString);
	}

	@Override
	public String toString() {
		return "Alarm{id=" + id + ", enabled=" + enabled + ", " + hour + ":" + minutes + ", days="
				+ (daysOfWeek == null ? 0 : daysOfWeek.getCoded()) + ", label=" + label + "}";
	}

	/**
	 * The repeat days as a bit set: bit 0 is Monday, bit 6 is Sunday. 0 means the alarm does not
	 * repeat.
	 */
	public static final class DaysOfWeek {

		private static final int[] DAY_NAMES = { R.string.monday, R.string.tuesday, R.string.wednesday,
				R.string.thursday, R.string.friday, R.string.saturday, R.string.sunday };

		private int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		public void set(int day, boolean set) {
			if (set) {
				mDays |= (1 << day);
			} else {
				mDays &= ~(1 << day);
			}
		}

		public boolean isSet(int day) {
			return (mDays & (1 << day)) > 0;
		}

		public int getCoded() {
			return mDays;
		}

		public boolean isRepeatSet() {
			return mDays != 0;
		}

		/**
		 * The set days in the app language, comma separated from Monday on. All seven days give
		 * "everyday"; none gives "never" when showNever, otherwise "".
		 */
		public String toString(Context context, boolean showNever) {
			if (mDays == 0) {
				return showNever ? context.getString(R.string.never) : "";
			}
			if (mDays == 0x7f) {
				return context.getString(R.string.everyday);
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 7; i++) {
				if (isSet(i)) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(context.getString(DAY_NAMES[i]));
				}
			}
			return sb.toString();
		}

		/**
		 * Days from the day of c to the next set day (0 when c's day is set), -1 when none is
		 * set.
		 */
		int getNextAlarm(Calendar c) {
			if (mDays == 0) {
				return -1;
			}
			// Calendar.MONDAY (2) becomes 0, Calendar.SUNDAY (1) becomes 6
			int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			int dayCount = 0;
			for (; dayCount < 7; dayCount++) {
				if (isSet((today + dayCount) % 7)) {
					break;
				}
			}
			return dayCount;
		}
	}
}

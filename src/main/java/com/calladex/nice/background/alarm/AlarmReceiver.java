package com.calladex.nice.background.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calladex.nice.activate.view.ComperActivity;
import com.calladex.nice.udesk.NotifyUtil;

/**
 * Shows a due reminder as a notification (title = its label) and arms the next one. A reminder
 * without repeat days is switched off after it fires.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Alarms.ALARM_ALERT_ACTION.equals(intent.getAction())) {
			return;
		}
		int id = intent.getIntExtra(Alarms.ALARM_ID, -1);
		Alarm alarm = Alarms.getAlarm(context.getContentResolver(), id);
		if (alarm == null || !alarm.enabled) {
			return;
		}
		NotifyUtil.notifyMsg(context, 2000 + alarm.id, ComperActivity.class, alarm.label, null);
		if (alarm.daysOfWeek == null || !alarm.daysOfWeek.isRepeatSet()) {
			alarm.enabled = false;
			Alarms.setAlarm(context, alarm);
		} else {
			Alarms.setNextAlert(context);
		}
	}
}

/*
 * Schedules or cancels one wake-up alarm that broadcasts to TiwenNotifyReceiver, and does nothing
 * at all while the alarm with id 3 from Alarms exists and is enabled. With isUpdate true it sets
 * the alarm for 08:00 three calendar days ahead and stores that moment, formatted, in shared
 * preferences. With false it cancels the alarm.
 */
package com.calladex.nice.tiwenNotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.background.alarm.Alarm;
import com.calladex.nice.background.alarm.Alarms;
import com.calladex.nice.utils.TimeHelper;

import java.util.Calendar;

public class NotificationHelper {
	private Context context;

	public NotificationHelper(Context context){
		this.context = context;
		
	}
	public void setReminder(boolean isUpdate){
		Alarm alarm = null;
		alarm = Alarms.getAlarm(context.getContentResolver(),3);
		// This return comes before both branches, so while alarm 3 is enabled a pending reminder
		// is neither rescheduled nor cancelled.
		if(alarm!=null && alarm.enabled){
			return;
		}
		//三天后早晨8点提醒
	    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context,TiwenNotifyReceiver.class);
        // Cancel finds the alarm by matching this PendingIntent, so both branches must build it
        // from the same receiver intent and request code 100001.
        PendingIntent pi = PendingIntent.getBroadcast(context,100001, intent,0);
        if(isUpdate){
        	Calendar calendar = Calendar.getInstance();  
        	calendar.add(Calendar.DAY_OF_MONTH, 3);
        	int year = calendar.get(Calendar.YEAR);
        	int month = calendar.get(Calendar.MONTH);
        	int day = calendar.get(Calendar.DAY_OF_MONTH);
            // The date is kept and the clock is reset to 08:00:00: a call on the 10th at 21:15
            // gives the 13th at 08:00. Milliseconds are not cleared by this set call.
            calendar.set(year,month,day,8,0,0);  
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);  
            // The time is passed in whole seconds.
            String date = TimeHelper.getStandardTimeWithYeay(calendar.getTimeInMillis()/1000);
            Log.i("cadscadscads", date);
            SharedPreferencesUtil.put("object2", "TIWEN_NOTIFICATION_DATE",date);
        	Log.i("xascdasdca", "111111111111111设置成功>>>"+calendar.getTimeInMillis());
		}else{
			alarmManager.cancel(pi);
		}
	}
}

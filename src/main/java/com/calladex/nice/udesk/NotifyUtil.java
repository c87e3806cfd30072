/*
 * Posts a system notification that clears itself when tapped and, when a target screen class is
 * given, opens that screen on tap; the caller's id decides whether a new notification appears or
 * an earlier one with the same id is replaced.
 */
package com.calladex.nice.udesk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calladex.nice.R;

public class NotifyUtil {
	public static void notifyMsg(Context context, int mId ,Class<?> jumpToClass, String title, String subTitle) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		PendingIntent mContentIntent = null;
		// With no target class the content intent stays null, so the notification carries no tap
		// action.
		if(jumpToClass != null) {
			// 通过Intent指定跳转页面   
			Intent mIntent = new Intent(context, jumpToClass);   
			// 设置PendingIntent
			mContentIntent = PendingIntent.getActivity(context, 0, mIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);   
		}
		Notification mNotification;
			mNotification = new Notification.Builder(context) 
			.setAutoCancel(true)   
			.setDefaults(Notification.DEFAULT_ALL)
			.setWhen(when)   
			.setSmallIcon(R.drawable.icon_logo) 
			.setContentTitle(title)   
			.setContentText(subTitle != null ? subTitle : context.getString(R.string.alarm_notify_text)) 
			.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
			 .setContentIntent(mContentIntent)
			.build();  
		// 发送该通知   
		mNotificationManager.notify(mId, mNotification);   
	}

}

/*
 * Handles the reminder broadcast. Unless alarm 3 is enabled, it posts a notification whose title
 * counts the days since the date returned by TiWenHelper.getLastBBTDate. It then cancels the alarm
 * and sets it again three days ahead, so the reminder repeats for as long as it keeps firing.
 * Tapping the notification opens HomeActivity with the isfromNotification extra.
 */
package com.calladex.nice.tiwenNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.calladex.nice.R;
import com.calladex.nice.background.alarm.Alarm;
import com.calladex.nice.background.alarm.Alarms;
import com.calladex.nice.greendao.TiWenHelper;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.utils.StringUtil;
import com.calladex.nice.utils.TimeHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TiwenNotifyReceiver extends BroadcastReceiver{


	private Context context;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// sendNotification reads this field, so it must only run after onReceive has set it.
		this.context = context;
		Log.i("xascdasdca", "onreceive");
		Alarm alarm = 	Alarms.getAlarm(context.getContentResolver(),3);
		if(alarm!=null && alarm.enabled){
			return;
		}
		Log.i("xascdasdca", "sendNotification");
		sendNotification();
		NotificationHelper notificationHelper = new NotificationHelper(context);
		// The alarm is cancelled first and then set again, which starts the next three-day cycle.
		notificationHelper.setReminder(false);
		notificationHelper.setReminder(true);
	}
	
	public void sendNotification(){
		NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = null;
		Bitmap bitmap = null;
		NotificationCompat.Builder builder = null;
		builder = new NotificationCompat.Builder(context);
		String nowDate = TimeHelper.getCurrentTime("yyyy-MM-dd");
		String lastItemBean =  TiWenHelper.getLastBBTDate();
		// If no last date is stored, the title uses 3.
		int days = 3;
		if(!TextUtils.isEmpty(lastItemBean)){
			days = getTwoDay(nowDate, lastItemBean);
			// A record dated today gives 0, a later date gives a negative count, and a parse
			// failure gives -10000. All of these fall back to 3.
			if(days<=0){
				days = 3;
			}
		}
		String title = String.format(StringUtil.getStringByResId(R.string.d_un_record_bbt), days);
		String content = StringUtil.getStringByResId(R.string.record_bbt_remind_tips);
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo);
		builder.setContentTitle(title).//设置通知栏标题
		setContentText(content).//设置通知栏显示内容 
		setTicker(title).//通知首次出现在通知栏，带上升动画效果的  
		setWhen(System.currentTimeMillis()).//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间  
		setPriority(Notification.PRIORITY_DEFAULT).//设置该通知优先级  
		setAutoCancel(true).//单击清除  
		setOngoing(false).//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)  
		setDefaults(Notification.DEFAULT_ALL).//向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合  
		setSmallIcon(R.drawable.icon_logo).
		setLargeIcon(bitmap).
		setDefaults(Notification.DEFAULT_SOUND);//最终只保留默认声音
		Intent it = new Intent(context,HomeActivity.class);
		it.putExtra("isfromNotification", true);
		// Request code 1 with FLAG_ONE_SHOT makes this PendingIntent usable only once.
		PendingIntent pi = PendingIntent.getActivity(context,1,it, PendingIntent.FLAG_ONE_SHOT);
		builder.setContentIntent(pi);
		notification = builder.build();
		// Every notification posted here uses id 0, so a new reminder replaces one that is still
		// showing.
		mgr.notify(0, notification);
		Log.i("xascdasdca", "推弹窗啦");
	}
	
	
	/**
	 * 获取两个时间相差多少天
	 */
	public static int getTwoDay(String fDate, String oDate) {

		// Returns fDate minus oDate in whole days, rounded to the nearest day, and -10000 if either
		// string fails to parse. For example, the 5th minus the 1st of one month gives 4.
		int iOut = -10000;
		// Only the date part is parsed, so both values are midnight of their days.
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");

		Date mDate1 = null;
		Date mDate2 = null;
		try {
			mDate1 = myFormatter.parse(fDate);
			mDate2 = myFormatter.parse(oDate);
			// Rounding keeps the count whole when a daylight-saving change makes a day 23 or 25
			// hours long. For example, 23 hours divided by 24 hours is 0.96, which rounds to 1.
			long day = Math.round((mDate1.getTime() - mDate2.getTime())
					/ (24 * 60 * 60 * 1000.0));
			iOut = (int) day;
		} catch (Exception e) {
			// The catch covers parse errors and null input, and leaves iOut at its -10000 default.
			return iOut;
		}

		return iOut;
	}
	
}

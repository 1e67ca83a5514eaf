/*
 * Sets and clears a repeating wake-up alarm that delivers a broadcast to AlarmReceiver every three
 * days at 18:00. Both methods rebuild the same PendingIntent (same receiver, action "repeating",
 * request code 1). That match is what lets cancelRepeating find the alarm that scheduleRepeating
 * registered.
 */
package com.belvitia.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmScheduler {
	private Context context;

	public AlarmScheduler(Context context) {
		this.context = context;
	}

	public void scheduleRepeating() {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("repeating");
		PendingIntent pi = PendingIntent.getBroadcast(context, 1, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Calendar cal = Calendar.getInstance();
		// For example, if this is called on a Monday at 10:30, the first trigger is Thursday
		// 18:00:00.000, and later ones follow every 72 hours.
		cal.add(Calendar.DAY_OF_MONTH, 3); // 从现在开始三天算起	
		cal.set(Calendar.HOUR_OF_DAY, 18); // 下午18点						
		cal.set(Calendar.MINUTE, 0); 						
		cal.set(Calendar.SECOND, 0); 						
		cal.set(Calendar.MILLISECOND, 0); 
		am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 3 * AlarmManager.INTERVAL_DAY, pi);
	}

	public void cancelRepeating() {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("repeating");
		PendingIntent pi = PendingIntent.getBroadcast(context, 1, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
		am.cancel(pi);
		// The static manager is set only once AlarmReceiver has fired, so it is filled here when
		// cancel runs first.
		if(AlarmReceiver.notificationManager == null) {
			AlarmReceiver.notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
		}
		AlarmReceiver.notificationManager.cancel(101); // 取消通知
	}
}

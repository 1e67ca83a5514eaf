/*
 * Starts a service on a fixed repeating alarm and cancels it again. Both methods build the
 * PendingIntent from the same component, action and request code 0, so cancelService matches the
 * alarm that startRepeatingService registered for that class and action.
 */
package com.belvitia.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 服务定时器
 *
 */
public class ServiceAlarms {

	/**
	 * 在指定周期内启动指定服务
	 * @param context 上下文
	 * @param interval 时间间隔，单位：秒
	 * @param classType 指定要启动的服务
	 * @param action 指定服务的action
	 */
	public static void startRepeatingService(Context context, int interval, Class<?> classType, String action) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, classType);
		intent.setAction(action);
		// FLAG_UPDATE_CURRENT keeps one PendingIntent per class and action, so calling this again
		// replaces the earlier alarm instead of adding one.
		PendingIntent pIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
        // The first start is immediate, and ELAPSED_REALTIME does not wake a sleeping device.
        // interval is in seconds and is multiplied in int arithmetic; for example, 60 gives 60000
        // ms.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), interval * 1000, pIntent);
	}
	
	/**
	 * 取消指定周期服务
	 */
	public static void cancelService(Context context, Class<?> classType, String action) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, classType);
		intent.setAction(action);
		PendingIntent pIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pIntent);
	}
	
}

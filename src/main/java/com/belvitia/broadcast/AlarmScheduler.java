/*
 * Schedules three daily broadcasts to TaskReceiver through AlarmManager, at 20:00, 20:30 and 21:20
 * local time, and can cancel them again. getInstance returns one lazily created shared instance.
 * The static alarmIntent field gates scheduling and is reset by cancelAlarms. Scheduling and
 * cancelling must build matching PendingIntents, each from the same TaskReceiver intent with
 * request codes 0, 2 and 3.
 */
package com.belvitia.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class AlarmScheduler {
	private static AlarmScheduler instance = null;

	/**
	 * Scheduling proceeds only while this is null; cancelAlarms sets it back to null.
	 */
	private static PendingIntent alarmIntent;

	/*
	 * 获取AlarmScheduler对象
	 */
	public static AlarmScheduler getInstance() {
		if (instance == null) {
			instance = new AlarmScheduler();
		}

		return instance;
	}

	public void scheduleAlarms(Context context, boolean wakeUp) {
		if (alarmIntent == null) {
			Intent mintent = new Intent(context, TaskReceiver.class);
			// Each alarm gets its own request code. PendingIntents with an equal intent and an
			// equal code are the same object, so sharing one would make each setRepeating call
			// replace the previous alarm.
			PendingIntent alarmIntent0 = PendingIntent.getBroadcast(context, 0, mintent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent alarmIntent1 = PendingIntent.getBroadcast(context, 2, mintent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent alarmIntent2 = PendingIntent.getBroadcast(context, 3, mintent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager mAlarmManger = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			int type = AlarmManager.RTC_WAKEUP;
			Calendar calendar = Calendar.getInstance();
			// HOUR_OF_DAY is set after AM_PM, so it alone fixes the 24-hour time; the date stays
			// today's.
			calendar.set(Calendar.AM_PM, Calendar.PM);
			calendar.set(Calendar.HOUR_OF_DAY, 20);
			calendar.set(Calendar.MINUTE, 00);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			long triggerAtTime = calendar.getTimeInMillis();
			// A time already past today moves to tomorrow. At 21:00, for example, 20:00 today is
			// past, so this alarm starts at 20:00 the next day, while the 21:20 alarm still fires
			// today.
			if (triggerAtTime < System.currentTimeMillis()) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				triggerAtTime = calendar.getTimeInMillis();
			}
			// RTC_WAKEUP wakes the device at wall-clock time, and INTERVAL_DAY repeats the
			// broadcast every 24 hours from the first trigger.
			mAlarmManger.setRepeating(type, triggerAtTime,
					AlarmManager.INTERVAL_DAY, alarmIntent0);

			Calendar calendar1 = Calendar.getInstance();
			calendar1.set(Calendar.AM_PM, Calendar.PM);
			calendar1.set(Calendar.HOUR_OF_DAY, 20);
			calendar1.set(Calendar.MINUTE, 30);
			calendar1.set(Calendar.SECOND, 0);
			calendar1.set(Calendar.MILLISECOND, 0);
			long triggerAtTime1 = calendar1.getTimeInMillis();
			if (triggerAtTime1 < System.currentTimeMillis()) {
				calendar1.add(Calendar.DAY_OF_MONTH, 1);
				triggerAtTime1 = calendar1.getTimeInMillis();
			}
			mAlarmManger.setRepeating(type, triggerAtTime1,
					AlarmManager.INTERVAL_DAY, alarmIntent1);

			Calendar calendar2 = Calendar.getInstance();
			calendar2.set(Calendar.AM_PM, Calendar.PM);
			calendar2.set(Calendar.HOUR_OF_DAY, 21);
			calendar2.set(Calendar.MINUTE, 20);
			calendar2.set(Calendar.SECOND, 0);
			calendar2.set(Calendar.MILLISECOND, 0);
			long triggerAtTime2 = calendar2.getTimeInMillis();
			if (triggerAtTime2 < System.currentTimeMillis()) {
				calendar2.add(Calendar.DAY_OF_MONTH, 1);
				triggerAtTime2 = calendar2.getTimeInMillis();
			}
			mAlarmManger.setRepeating(type, triggerAtTime2,
					AlarmManager.INTERVAL_DAY, alarmIntent2);

			Log.i("rrr", "===triggerAtTime====" + calendar.getTime()
					+ "=====triggerAtTime1==" + calendar1.getTime()
					+ "=====triggerAtTime2====" + calendar2.getTime());
		}
	}

	/**
	 * 取消定时器
	 */
	public static void cancelAlarms(Context context, boolean monkeyAware) {
		AlarmManager mAlarmManger = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent mintent = new Intent(context, TaskReceiver.class);
		// Cancelling needs the same request codes and an equal intent as scheduleAlarms, so each
		// PendingIntent matches the one that was registered.
		for (int requestCode : new int[] {0, 2, 3}) {
			mAlarmManger.cancel(PendingIntent.getBroadcast(context, requestCode, mintent,
					PendingIntent.FLAG_UPDATE_CURRENT));
		}
		alarmIntent = null;
	}
}

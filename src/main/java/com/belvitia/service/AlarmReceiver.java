/*
 * Posts the recurring reminder notification when the alarm set by AlarmScheduler fires, with a tap
 * action that opens MainActivity. Notification id 101 and the static notificationManager are
 * shared with AlarmScheduler.cancelRepeating, which removes this notification.
 */
package com.belvitia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvitia.activity.MainActivity;
import com.belvitia.activity.R;

public class AlarmReceiver extends BroadcastReceiver {
	public Context context;
	private String title;
	private String content;
	private Notification notification;
	public static NotificationManager notificationManager;
	public static final String activityPackagePrefix = "com.belvitia.activity.";
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field because showNotification reads it; the title and content are re-read
		// from string resources on each broadcast.
		this.context = context;
		this.title = context.getResources().getString(R.string.notice_three_day_title);
		this.content = context.getResources().getString(R.string.notice_three_day_content);
		
        try {
	        // Any failure while building or posting the notification is swallowed, so a broken
	        // notification never crashes the broadcast.
	        showNotification();		
			Log.d("rrr", "提醒");
		} catch (Exception e) {}
    }
	
	private void showNotification() {
		notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		// A launcher-style MAIN intent with these flags brings the app's existing task forward
		// when there is one, instead of stacking a new MainActivity.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);
		builder.setContentText(content).
		setContentTitle(title).
		setSmallIcon(R.drawable.icon).
		setContentIntent(pi);
        notification = builder.getNotification();
        
        // The fixed id 101 makes each alarm replace the previous reminder rather than add another.
        notificationManager.notify(101, notification);
	}
}

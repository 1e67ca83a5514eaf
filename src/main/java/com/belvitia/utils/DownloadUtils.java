/*
 * Covers two separate jobs. One pins a launcher shortcut that opens a novel's detail screen, and
 * checks for it by label. The other posts a notice for a downloaded package that opens the system
 * installer when tapped. The notice id comes from the package file name, so the notice
 * notifyDownloaded posts is the one onApkInstalled cancels, and posting again for the same name
 * replaces it.
 */
package com.belvitia.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.belvitia.activity.NovelDetailActivity;
import com.belvitia.activity.R;

import java.io.File;

/**
 * Desktop shortcuts to a novel, and the notice that a downloaded app is ready to install.
 */
public class DownloadUtils {

	/** Asks the launcher to pin a shortcut that opens the novel's detail screen. */
	public static void createShortcut(Activity activity, Bitmap icon, String name, String lightBookId) {
		Intent intent = new Intent(activity, NovelDetailActivity.class);
		// Launcher shortcuts need an intent with an action; the novel id travels in the
		// "lightbookId" extra.
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("lightbookId", lightBookId);
		// The shortcut id is built from the novel id, so repeated requests for one novel share an
		// id.
		ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(activity, "novel_" + lightBookId)
				.setShortLabel(name).setIntent(intent);
		// Without a bitmap, the app's own icon resource is used.
		builder.setIcon(icon != null ? IconCompat.createWithBitmap(icon)
				: IconCompat.createWithResource(activity, R.drawable.icon));
		ShortcutManagerCompat.requestPinShortcut(activity, builder.build(), null);
	}

	/** True when a pinned shortcut with this label exists; false where the system cannot tell. */
	public static boolean hasShortcut(Context context, String name) {
		// Pinned shortcuts can only be listed from API 25 on, so older systems answer false even
		// when a shortcut exists.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
			return false;
		}
		ShortcutManager manager = context.getSystemService(ShortcutManager.class);
		for (ShortcutInfo info : manager.getPinnedShortcuts()) {
			// Labels are compared, not ids, so two novels with the same name count as one.
			if (name != null && info.getShortLabel() != null && name.contentEquals(info.getShortLabel())) {
				return true;
			}
		}
		return false;
	}

	private static int noticeId(String apkName) {
		// Equal apkName values always give equal ids.
		return ("apk:" + apkName).hashCode();
	}

	/** Posts a notice for a downloaded package; tapping it opens the installer. */
	public static void notifyDownloaded(Context context, String dir, String apkName, String iconPath) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(new File(dir, apkName)), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the installer may be started from outside an activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, install, PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.icon)
				.setContentTitle(apkName).setContentIntent(pi).setAutoCancel(true);
		// decodeFile returns null for a missing or unreadable icon, and the notice then shows
		// without a large icon.
		Bitmap icon = BitmapFactory.decodeFile(iconPath);
		if (icon != null) {
			builder.setLargeIcon(icon);
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(noticeId(apkName), builder.getNotification());
	}

	/** The package got installed: its download notice goes away. */
	public static void onApkInstalled(Context context, String dir, String apkName) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(noticeId(apkName));
	}
}

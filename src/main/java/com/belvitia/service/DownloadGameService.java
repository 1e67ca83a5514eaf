/*
 * Starts itself as an unbound service the first time the download manager is requested.
 */
package com.belvitia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.belvitia.download.GameDownloadManager;

/**
 * Keeps the game center's APK downloads going while the screens that started them are gone. The
 * screens reach the one GameDownloadManager through getDownloadManager, which starts this service
 * on first use.
 */
public class DownloadGameService extends Service {

	private static GameDownloadManager downloadManager;

	public static synchronized GameDownloadManager getDownloadManager(Context appContext) {
		// Synchronized, so concurrent first calls create one manager and start the service once;
		// later calls return that same instance whatever context they pass.
		if (downloadManager == null) {
			downloadManager = new GameDownloadManager(appContext);
			appContext.startService(new Intent(appContext, DownloadGameService.class));
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

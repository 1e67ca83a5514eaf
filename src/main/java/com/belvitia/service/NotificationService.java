/*
 * Downloads an APK, named by the start intent's extras, to a file provided by FileTypeUtils and
 * shows a progress notification while it runs. onStartCommand prepares the file and notification;
 * then a DownloadThread runs downloadFile and posts MSG_SUCCESS or MSG_FAIL to DownloadHandler,
 * which finishes the notification and stops the service. notification, notificationManager,
 * contentIntent and appName are package-private because DownloadHandler reads and writes them.
 * showProgressNotification must run before downloadFile, since the download loop updates the
 * remoteViews and notification it creates.
 */
package com.belvitia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.belvitia.activity.R;
import com.belvitia.tools.FileTextUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.utils.FileTypeUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationService extends Service {
	
	private RemoteViews remoteViews;
	Notification notification;
	NotificationManager notificationManager;
	PendingIntent contentIntent;
	String appName;
	
	private String downUrl;
	/**
	 * Used in downloadFile as the progress step, so the notification advances in steps of 3
	 * percent.
	 */
	private static final int RETRY_COUNT = 3; 
    /**
     * Ten seconds, applied both to connecting and to each read.
     */
    private static final int CONNECT_TIMEOUT_MS = 1000 * 10;
    private static final int MSG_FAIL = 0;
    private static final int MSG_SUCCESS = 1;
    /**
     * Created along with the service, so download results are handled on the service's thread.
     */
    private final Handler downloadHandler = new DownloadHandler(this);  

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system passes a null intent when it restarts the service. With no URL there is
		// nothing to do, so this start is stopped and not rescheduled.
		if(intent == null) {
			this.stopSelf(startId);
			return START_NOT_STICKY;
		}
		appName = intent.getStringExtra("appName");
		downUrl = intent.getStringExtra("downUrl");
		FileTypeUtils.createApkFile(appName);
		if(FileTypeUtils.sdcardAvailable) {
			showProgressNotification();
			startDownload();
		} else {
			this.stopSelf();
			ToastUtils.showShort(this, getString(R.string.no_sdcard));
		}
		// Returns the superclass's default start mode.
		return super.onStartCommand(intent, flags, startId);
	}
	
	public void startDownload() {
		new DownloadThread().start();		
	}
	
	public void showProgressNotification() {
		notification = new Notification(R.drawable.icon, getString(R.string.downing) + appName, System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		remoteViews = new RemoteViews(getPackageName(), R.layout.notification_item);
		remoteViews.setImageViewResource(R.id.notificationIcon, R.drawable.icon);
		remoteViews.setTextViewText(R.id.notificationTitle, appName + getString(R.string.downing));
		remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
		remoteViews.setTextViewText(R.id.notificationDownloadSize, getString(R.string.undownload));
		remoteViews.setTextViewText(R.id.notificationTotalSize, getString(R.string.unknown_totalsize));
		notification.contentView = remoteViews;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(R.layout.notification_item, notification);
	}

	/**
	 * Streams url to path, overwriting any existing file, and returns the number of bytes written.
	 * A 404 throws; other failures surface as IOExceptions from the connection or the streams.
	 */
	public long downloadFile(String url, String path) throws Exception {
		int currentSize = 0;
		int percent = 0;
		int len;   
		URL mURL;   
		InputStream is;
		OutputStream out;
		HttpURLConnection httpConn = null;
		byte [] bytes = new byte[1024];
		mURL = new URL(url); 
		httpConn = (HttpURLConnection) mURL.openConnection();
		httpConn.setConnectTimeout(CONNECT_TIMEOUT_MS);
		httpConn.setReadTimeout(CONNECT_TIMEOUT_MS);
		// This is -1 when the server sends no length.
		int totalSize = httpConn.getContentLength();
	    if(httpConn.getResponseCode() == 404) {
	        throw new Exception("fail!");
	    }
		is = httpConn.getInputStream();
		out = new FileOutputStream(path, false);
		while ((len = is.read(bytes)) != -1) {
			out.write(bytes,0,len);
			currentSize += len;
			// The first chunk always updates the display, since percent starts at 0. After that,
			// an update happens only once the real percentage reaches percent + 3. With totalSize
			// 100000 and percent 3: at 5000 bytes, 5 - 3 = 2 is below 3, so the update is skipped;
			// at 6000 bytes, 6 - 3 = 3 is not below 3, so percent becomes 6.
			if(percent != 0) {
			    // The long cast keeps currentSize * 100 from overflowing int for files above about
			    // 21 MB.
			    if(((long) currentSize * 100 / totalSize) - RETRY_COUNT < percent) {
			        continue;
			    }
			}
			// percent counts displayed steps, not the real percentage, so it lags the true value
			// when one chunk jumps several steps.
			percent += RETRY_COUNT;
			// 更新进度
			remoteViews.setProgressBar(R.id.notificationProgress, 100, percent, false);
			remoteViews.setTextViewText(R.id.notificationDownloadSize, getString(R.string.downloaded) + FileTextUtils.formatSize(currentSize));
			remoteViews.setTextViewText(R.id.notificationTotalSize, getString(R.string.totalsize) + FileTextUtils.formatSize(totalSize));
			notification.contentView = remoteViews;
			// Uses the same id as the initial notification, so the entry is updated in place.
			notificationManager.notify(R.layout.notification_item, notification);
		}
		if(httpConn != null) {
		    httpConn.disconnect();
		}
		is.close();
		out.close();
		return currentSize;
	}
	
	private class DownloadThread extends Thread {
	    
	    public void run() {
	        long size = 0;
	        // The message is built on this worker thread and delivered on the handler's thread.
	        Message msg = new Message();	        
	        try {
	            size = downloadFile(downUrl, FileTypeUtils.apkFile.toString());
	            // A zero-byte download posts no message, so the handler neither finishes the
	            // notification nor stops the service.
	            if(size > 0) {
	                msg.what = MSG_SUCCESS;
	                downloadHandler.sendMessage(msg);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            msg.what = MSG_FAIL;  
	            downloadHandler.sendMessage(msg);
	        }
	    }
	}
}

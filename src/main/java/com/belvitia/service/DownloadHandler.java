/*
 * Receives the final result of NotificationService's download thread and turns the progress
 * notification into a finished one. It writes the service's package-private notification fields
 * directly and reuses the progress notification id, so the entry is replaced. It then stops the
 * service.
 */
package com.belvitia.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.belvitia.activity.R;
import com.belvitia.utils.FileTypeUtils;

/**
 * Created as a field of NotificationService, so it is bound to the looper of the thread that
 * creates the service, and handleMessage runs there rather than on the download thread.
 */
class DownloadHandler extends Handler {  
    final NotificationService service;
    
    DownloadHandler(NotificationService service) {
        this.service = service;
    }
    
    public void handleMessage(Message msg) {
        switch(msg.what) {
            // Matches MSG_FAIL; here the tap action wraps an empty Intent.
            case 0:
                // Auto-cancel replaces the ongoing flag set for the progress notification, so the
                // user can now dismiss it.
                service.notification.flags = Notification.FLAG_AUTO_CANCEL;
                service.notification.tickerText = service.appName + service.getString(R.string.down_fail);
                service.contentIntent = PendingIntent.getActivity(service, 0, new Intent(), 0);
                service.notification.contentIntent = service.contentIntent;
                service.notificationManager.notify(R.layout.notification_item, service.notification);
                service.stopSelf();
                break;
            // Matches MSG_SUCCESS; tapping opens the downloaded file with the APK MIME type.
            case 1:
                Uri uri = Uri.fromFile(FileTypeUtils.apkFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                service.contentIntent = PendingIntent.getActivity(service, 0, intent, 0);
                service.notification.flags = Notification.FLAG_AUTO_CANCEL;
                service.notification.tickerText = service.appName + service.getString(R.string.down_success);
                service.notification.contentIntent = service.contentIntent;
                service.notificationManager.notify(R.layout.notification_item, service.notification);
                service.stopSelf();
                break;
        }
    }
    
}

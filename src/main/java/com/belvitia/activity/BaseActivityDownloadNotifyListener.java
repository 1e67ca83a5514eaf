/*
 * View click handler that cancels the activity's dialog and then starts NotificationService. The
 * intent carries the activity's downloadFileName as appName and the captured downUrl.
 */
package com.belvitia.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belvitia.service.NotificationService;

class BaseActivityDownloadNotifyListener implements View.OnClickListener {
    final BaseActivity activity;
    final Context context;
    final String downUrl;

    BaseActivityDownloadNotifyListener(BaseActivity baseActivity, Context context, String downUrl) {
        this.activity = baseActivity;
        this.context = context;
        this.downUrl = downUrl;
    }

    @Override
    public void onClick(View view) {
        // dialog and downloadFileName are read from the activity at click time, so both must be
        // set by then. A null dialog throws here before the service is started.
        this.activity.dialog.cancel();
        Intent intent = new Intent(this.context, NotificationService.class);
        intent.putExtra("appName", this.activity.downloadFileName);
        intent.putExtra("downUrl", this.downUrl);
        this.context.startService(intent);
    }
}

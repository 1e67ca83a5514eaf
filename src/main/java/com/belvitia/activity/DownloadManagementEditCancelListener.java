/*
 * Dialog button handler that cancels its dialog; unlike dismiss, cancel also runs any cancel
 * listener set on that dialog.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

/**
 * 编辑页面取消按钮的监听器 
 */
class DownloadManagementEditCancelListener implements android.content.DialogInterface.OnClickListener {

    final com.belvitia.activity.DownloadManagementEditActivity activity;

    DownloadManagementEditCancelListener(com.belvitia.activity.DownloadManagementEditActivity downloadmanagementeditactivity)
    {
        this.activity = downloadmanagementeditactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

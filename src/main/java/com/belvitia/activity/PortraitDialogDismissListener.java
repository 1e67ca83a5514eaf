package com.belvitia.activity;

import android.content.DialogInterface;

import com.belvitia.dialog.ActionDialog;

/**
 * 弹窗关闭：按弹窗返回结果执行分享或重试读取。
 */
class PortraitDialogDismissListener implements DialogInterface.OnDismissListener {
    final ComicPortraitViewActivity activity;

    PortraitDialogDismissListener(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The dismissed dialog must be an ActionDialog. Result 1 shares, 2 retries, any other
        // value does nothing.
        int result = ((ActionDialog) dialogInterface).getResult();
        if (result == 1) {
            this.activity.shareComic();
        } else if (result == 2) {
            this.activity.retryRead();
        }
    }
}

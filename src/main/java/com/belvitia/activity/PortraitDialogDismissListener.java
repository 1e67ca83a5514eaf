package com.belvitia.activity;

import android.content.DialogInterface;

import com.belvitia.dialog.ActionDialog;

/**
 * 弹窗关闭：按所选样式分享漫画或图片。
 */
class PortraitDialogDismissListener implements DialogInterface.OnDismissListener {
    final ComicPortraitViewActivity activity;

    PortraitDialogDismissListener(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The dismissed dialog must be an ActionDialog. Style 1 shares the comic, 2 the picture,
        // any other value does nothing.
        int result = ((ActionDialog) dialogInterface).getStyle();
        if (result == 1) {
            this.activity.shareComic();
        } else if (result == 2) {
            this.activity.sharePicture();
        }
    }
}

/*
 * Cancels the dialog when the negative button of the delete confirmation built by
 * DownloadEditAdapter is pressed, leaving every item unchanged.
 */
package com.belvitia.adapter;

import android.content.DialogInterface;

/**
 * 点击cancel的事件
 *
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    final DownloadEditAdapter adapter;

    CancelDialogListener(DownloadEditAdapter arg) {
        this.adapter = arg;
    }

    @Override
    public void onClick(DialogInterface cancel, int which) {
        cancel.cancel();
    }

}

/*
 * Dialog button handler that only dismisses the dialog passed to onClick, for whichever button
 * index it receives.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class PhotoUploaderDismissListener implements DialogInterface.OnClickListener {

    final PhotoUploaderDialog dialog;

    PhotoUploaderDismissListener(PhotoUploaderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        dialogInterface.dismiss();
    }
}

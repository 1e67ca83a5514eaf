/*
 * When an ActionDialog closes, reads its style and starts the matching action. Style 1 calls
 * shareComic, style 2 calls sharePicture, and any other style does nothing.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

import com.belvitia.dialog.ActionDialog;

class DialogDismissListener3 implements DialogInterface.OnDismissListener {
    final ComicLandscapeViewActivity activity;

    DialogDismissListener3(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The cast requires that this listener be set only on ActionDialog instances; any other
        // dialog type throws ClassCastException.
        ActionDialog Dialog = (ActionDialog) dialog;
        int type = Dialog.getStyle();
        if (type == 1) {
            this.activity.shareComic();
        } else if (type == 2) {
            this.activity.sharePicture();
        }
    }
}

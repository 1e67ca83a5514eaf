/*
 * Dialog button handler that only cancels the dialog; neither the stored activity nor the button
 * id plays any part in it.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final WallpaperDetailActivity activity;

    DialogCancelListener(WallpaperDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

}

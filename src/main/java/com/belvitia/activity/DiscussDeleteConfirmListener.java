/*
 * Confirm button of a delete dialog: it closes the dialog, then sends the selected discussion's id
 * with operation code "3" to needsRealtimeStat.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class DiscussDeleteConfirmListener implements DialogInterface.OnClickListener {
    final WallpaperDetailActivity activity;

    DiscussDeleteConfirmListener(WallpaperDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        // discussBean is read at click time, not at construction.
        activity.needsRealtimeStat(activity.discussBean.id, "3");
    }

}

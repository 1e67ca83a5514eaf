/*
 * Dialog button handler for the discussion screen that only dismisses the dialog it is given,
 * whatever button was pressed.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class PostBookDismissListener implements DialogInterface.OnClickListener {

    final com.belvitia.activity.PostBookDiscussActivity activity;

    PostBookDismissListener(PostBookDiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

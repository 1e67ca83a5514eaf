/*
 * Dialog button handler for CircleDetailActivity that cancels the dialog it is attached to,
 * whichever button was pressed.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class CircleDetailCancelListener implements DialogInterface.OnClickListener {
    final CircleDetailActivity activity;

    CircleDetailCancelListener(CircleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

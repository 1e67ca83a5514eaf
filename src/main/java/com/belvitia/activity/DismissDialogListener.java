/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed, and leaves
 * the activity open.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final BlogNoticeSendActivity activity;

    DismissDialogListener(BlogNoticeSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

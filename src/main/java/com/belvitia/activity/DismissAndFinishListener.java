/*
 * Dialog button handler that dismisses the dialog and then finishes the activity it was built
 * with, so one tap closes both.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class DismissAndFinishListener implements DialogInterface.OnClickListener {
    final BlogNoticeSendActivity activity;

    DismissAndFinishListener(BlogNoticeSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}

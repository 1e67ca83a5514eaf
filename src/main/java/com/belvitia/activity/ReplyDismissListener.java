/*
 * Dialog button handler that only dismisses the dialog and leaves the reply screen open.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class ReplyDismissListener implements DialogInterface.OnClickListener {
    final BlogReplyActivity activity;

    ReplyDismissListener(BlogReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

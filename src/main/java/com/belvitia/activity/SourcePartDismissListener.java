/*
 * Dialog button handler for the source-part screen that only dismisses the dialog, for whichever
 * button index it is given.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class SourcePartDismissListener implements DialogInterface.OnClickListener {

    final com.belvitia.activity.NovelSourcePartActivity activity;

    SourcePartDismissListener(NovelSourcePartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Dialog button handler that only dismisses the dialog; it does not read the activity reference it
 * holds.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class BaseActivityDismissListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    BaseActivityDismissListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

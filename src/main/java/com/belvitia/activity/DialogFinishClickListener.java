/*
 * Dialog button listener that dismisses the dialog and then finishes MainActivity, so choosing it
 * closes the screen.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class DialogFinishClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    DialogFinishClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

}

/*
 * Negative button of the delete prompt that only dismisses the dialog; the long-click listener it
 * holds is never used.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final DiscussLongClickListener listener;

    DismissClickListener(DiscussLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}

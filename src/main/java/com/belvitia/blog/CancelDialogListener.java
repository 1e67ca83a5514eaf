/*
 * Dialog button listener that only dismisses the dialog; onClick does not use the stored fragment
 * or the button index.
 */
package com.belvitia.blog;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final BaseFragment owner;

    CancelDialogListener(final BaseFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}

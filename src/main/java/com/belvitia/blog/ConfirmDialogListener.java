/*
 * Dialog button listener that calls the owning fragment's downloadApkWithProgress and then
 * dismisses the dialog, whichever button it is attached to.
 */
package com.belvitia.blog;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final BaseFragment owner;

    ConfirmDialogListener(final BaseFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.owner.downloadApkWithProgress();
        dialog.dismiss();
    }
}

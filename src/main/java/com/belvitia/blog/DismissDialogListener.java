/*
 * Dialog button listener with the same body as CancelDialogListener: it dismisses the dialog and
 * ignores the button index and the stored fragment.
 */
package com.belvitia.blog;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final BaseFragment owner;

    DismissDialogListener(final BaseFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}

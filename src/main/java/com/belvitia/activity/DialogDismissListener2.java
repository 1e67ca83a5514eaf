/*
 * Dialog button handler on the detail screen whose only action is to dismiss the dialog it belongs
 * to.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnClickListener {
    final BookDetailActivity activity;

    DialogDismissListener2(BookDetailActivity bookDetailActivity) {
        this.activity = bookDetailActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

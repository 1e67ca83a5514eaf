/*
 * Dialog button handler that dismisses the dialog it was clicked in. The onClick parameter shadows
 * the stored BookPartFragment field.
 */
package com.belvitia.blog;

import android.content.DialogInterface;

class DialogDismissClickListener implements  DialogInterface.OnClickListener {
    final BookPartFragment dialog;

    DialogDismissClickListener(BookPartFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

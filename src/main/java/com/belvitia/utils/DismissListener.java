/*
 * Dialog button handler that only dismisses the dialog that was clicked.
 */
package com.belvitia.utils;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Negative button of the download confirmation dialog; it only dismisses the dialog and leaves
 * selection and download state unchanged.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class DownInfoDismissListener implements android.content.DialogInterface.OnClickListener {
    final DownInfoActivity_old activity;

    DownInfoDismissListener(DownInfoActivity_old downinfoactivity_old) {
        super();
        activity = downinfoactivity_old;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int which) {
        dialoginterface.dismiss();
    }
}

package com.belvitia.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {

    final SoftSettingActivity activity;
    final Dialog dialog;

    DialogDismissListener(SoftSettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Closes only the dialog given at construction; nothing else changes.
        this.dialog.dismiss();
    }
}

package com.belvitia.activity;

import android.app.Dialog;
import android.view.View;

class ChangePathCancelListener implements View.OnClickListener {

    final SoftSettingChangePathClickListener parent;
    final Dialog updateownnotice;

    ChangePathCancelListener(SoftSettingChangePathClickListener parent, Dialog updateownnotice) {
        this.parent = parent;
        this.updateownnotice = updateownnotice;
    }

    @Override
    public void onClick(View v) {
        // Only closes the dialog; downloadPath and the stored path stay as they were.
        updateownnotice.dismiss();
    }

}

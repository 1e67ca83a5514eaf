/*
 * Opens the further reading settings screen from the landscape settings dialog, reaching the
 * reader activity through the dialog listener that created it.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class MoreSettingClickListener implements View.OnClickListener{
    final ReadSettingDialogClickListener parent;
    MoreSettingClickListener(ReadSettingDialogClickListener parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(View v) {
        parent.activity
                .startActivity(new Intent(parent.activity, ReadMoreSettingActivity.class));
    }
}

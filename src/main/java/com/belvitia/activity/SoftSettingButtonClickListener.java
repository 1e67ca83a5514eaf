package com.belvitia.activity;

import android.view.View;

class SoftSettingButtonClickListener implements View.OnClickListener {

    final SoftSettingActivity activity;

    SoftSettingButtonClickListener(SoftSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only opens the dialog; nothing is logged out by this click itself.
        activity.showLogoutDialog();
    }
}

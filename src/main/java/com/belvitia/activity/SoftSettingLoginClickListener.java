package com.belvitia.activity;

import android.text.TextUtils;
import android.view.View;

import com.belvitia.utils.AppConstants;

class SoftSettingLoginClickListener implements View.OnClickListener {

    final SoftSettingActivity activity;

    SoftSettingLoginClickListener(SoftSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.commonDialog.dismiss();
        // AppConstants.currentUser must be non-null here, because its field is read directly.
        if (TextUtils.equals("1", AppConstants.currentUser.islogintype)) {
            activity.requestLogout(AppConstants.currentUser);
        } else if (TextUtils.equals("2", AppConstants.currentUser.islogintype)) {
            activity.requestLogoutV2(AppConstants.currentUser);
        }
    }
}

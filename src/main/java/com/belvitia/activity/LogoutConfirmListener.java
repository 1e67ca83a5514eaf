/*
 * Confirm button of LogoutActivity's dialog: it dismisses the dialog, then picks a request by the
 * current user's islogintype. "1" goes to requestUserLogin and "2" to requestLoginV2; any other
 * value, null included, sends nothing.
 */
package com.belvitia.activity;

import android.text.TextUtils;
import android.view.View;

import com.belvitia.utils.AppConstants;

class LogoutConfirmListener implements View.OnClickListener {

    final LogoutActivity activity;

    LogoutConfirmListener(LogoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.logoutDialog.dismiss();
        if (TextUtils.equals("1", AppConstants.currentUser.islogintype)) {
            activity.requestUserLogin(AppConstants.currentUser);
        } else if (TextUtils.equals("2", AppConstants.currentUser.islogintype)) {
            activity.requestLoginV2(AppConstants.currentUser);
        }
    }

}

/*
 * Confirm button of dialog6 on the first login screen. It closes the dialog and then logs out the
 * current user through the activity.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.utils.AppConstants;

class FirstLoginConfirmListener implements View.OnClickListener {
    final FirstLoginActivity activity;

    FirstLoginConfirmListener(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.dialog6.dismiss();
        this.activity.logout(AppConstants.currentUser);
    }
}

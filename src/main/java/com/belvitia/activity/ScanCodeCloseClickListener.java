/*
 * Closes the scan-code login screen when its close control is tapped by finishing the activity.
 * The clicked view is not used.
 */
package com.belvitia.activity;

import android.view.View;

class ScanCodeCloseClickListener implements View.OnClickListener {
    final ScanCodeLoginActivity activity;

    ScanCodeCloseClickListener(ScanCodeLoginActivity scanCodeLoginActivity) {
        activity = scanCodeLoginActivity;
    }

    @Override
    public void onClick(View ignored) {
        activity.finish();
    }
}

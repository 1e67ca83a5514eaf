package com.belvitia.activity;

import android.app.AlertDialog;
import android.view.View;

import com.belvitia.activity.R;

class SoftSettingCleanCacheClickListener implements View.OnClickListener {

    final SoftSettingActivity activity;

    SoftSettingCleanCacheClickListener(SoftSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is not cancelable, so the user must pick a button; deletion starts only in
        // CleanCacheConfirmListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this.activity.activity);
        builder.setMessage(activity.getResources().getString(R.string.clean_cache))
                .setCancelable(false)
                .setPositiveButton(activity.getResources().getString(R.string.bookrack_sure),
                        new CleanCacheConfirmListener(this))
                .setNegativeButton(activity.getResources().getString(R.string.cancle),
                        new CleanCacheCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

}

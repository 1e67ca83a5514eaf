/*
 * Shows a confirmation dialog before reporting a discussion; its buttons are
 * ReportConfirmListener2 and ReportCancelListener2, which reach the activity and discussion id
 * through this listener.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.view.View;

class ReportDialogListener implements View.OnClickListener {
    final WallpaperDetailActivity activity;

    final String discussId;

    ReportDialogListener(WallpaperDetailActivity activity, String discussId) {
        this.activity = activity;
        this.discussId = discussId;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // setCancelable(false) means back or an outside tap cannot close the dialog, so it ends
        // only through one of its two buttons.
        builder.setMessage(activity.getResources().getString(R.string.sure_report)).setCancelable(false)
                .setPositiveButton(activity.getResources().getString(R.string.bookrack_sure), new ReportConfirmListener2(this))
                .setNegativeButton(activity.getResources().getString(R.string.cancle), new ReportCancelListener2(this));

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}

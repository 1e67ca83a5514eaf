/*
 * Report button on the wallpaper detail screen. It asks for confirmation, and on confirm
 * ReportConfirmListener passes targetId on.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.activity.R;

class ReportClickListener
        implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so the
        // user must pick confirm or cancel.
        builder.setMessage(activity.getResources().getString(R.string.sure_report)).setCancelable(false).setPositiveButton(activity.getResources().getString(R.string.bookrack_sure), new ReportConfirmListener(this)).setNegativeButton(activity.getResources().getString(R.string.cancle), new ReportCancelListener(this));
        builder.create().show();
    }

    ReportClickListener(WallpaperDetailActivity dialogactivity, String communitySectionId)
    {
        activity = dialogactivity;
        targetId = communitySectionId;
    }

    final WallpaperDetailActivity activity;
    final String targetId;
}

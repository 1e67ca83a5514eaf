/*
 * Primary option in the profile photo chooser: it closes the dialog first, then starts the
 * screen's captureImage flow.
 */
package com.belvitia.activity;

import android.app.Dialog;
import android.view.View;

class UserInfoPrimaryOptionListener
        implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        dialog.dismiss();
        activity.captureImage();
    }

    UserInfoPrimaryOptionListener(UserInfoEditActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    final UserInfoEditActivity activity;
    final Dialog dialog;
}

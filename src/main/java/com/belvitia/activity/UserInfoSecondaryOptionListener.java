/*
 * Secondary option in the photo chooser: it closes the dialog, then calls pickImageFromGallery on
 * the profile edit screen.
 */
package com.belvitia.activity;

import android.app.Dialog;
import android.view.View;

class UserInfoSecondaryOptionListener
        implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        dialog.dismiss();
        activity.pickImageFromGallery();
    }

    UserInfoSecondaryOptionListener(UserInfoEditActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    final UserInfoEditActivity activity;
    final Dialog dialog;
}

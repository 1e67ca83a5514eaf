/*
 * Sets the profile gender to girl: it shows the label, stores the code and closes the chooser
 * dialog.
 */
package com.belvitia.activity;

import android.app.Dialog;
import android.view.View;

import com.belvitia.activity.R;

class GenderGirlClickListener
        implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        activity.genderView.setText(activity.getString(R.string.gender_girl));
        // Code "2" for girl, alongside "1" and "3" from the other gender listeners.
        activity.gender = "2";
        dialog.dismiss();
    }

    GenderGirlClickListener(UserInfoEditActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    final UserInfoEditActivity activity;
    final Dialog dialog;
}

/*
 * Sets the profile gender to the option labelled R.string.gender_gay, updates the shown text and
 * closes the chooser dialog.
 */
package com.belvitia.activity;

import android.app.Dialog;
import android.view.View;

import com.belvitia.activity.R;

class GenderGayClickListener
        implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        activity.genderView.setText(activity.getString(R.string.gender_gay));
        // Stored as code "3"; the sibling listeners use "1" and "2".
        activity.gender = "3";
        dialog.dismiss();
    }

    GenderGayClickListener(UserInfoEditActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    final UserInfoEditActivity activity;
    final Dialog dialog;
}

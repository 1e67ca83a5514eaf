/*
 * Sets the profile gender to boy on the edit screen: it shows the label, stores the code and
 * closes the chooser dialog.
 */
package com.belvitia.activity;

import android.app.Dialog;
import android.view.View;

import com.belvitia.activity.R;

class GenderBoyClickListener
        implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        activity.genderView.setText(activity.getString(R.string.gender_boy));
        // Codes used by the three gender listeners: "1" for boy, "2" for girl and "3" for
        // gender_gay.
        activity.gender = "1";
        dialog.dismiss();
    }

    GenderBoyClickListener(UserInfoEditActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    final UserInfoEditActivity activity;
    final Dialog dialog;
}

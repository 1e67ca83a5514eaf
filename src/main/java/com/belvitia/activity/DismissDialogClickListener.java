/*
 * Click handler that closes the result dialog held by the account screen.
 */
package com.belvitia.activity;

import android.view.View;

class DismissDialogClickListener
        implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        activity.resultDialog.dismiss();
    }

    DismissDialogClickListener(UserAccountActivity activity)
    {
        this.activity = activity;
    }

    final UserAccountActivity activity;
}

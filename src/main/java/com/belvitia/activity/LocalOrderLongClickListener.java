/*
 * A long press on the account screen opens LocalOrderShowActivity.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class LocalOrderLongClickListener
        implements android.view.View.OnLongClickListener
{

    public boolean onLongClick(View view)
    {
        Intent intent = new Intent(activity, LocalOrderShowActivity.class);
        activity.startActivity(intent);
        // Returning true tells Android the long press was consumed, so no ordinary click is
        // dispatched for it.
        return true;
    }

    LocalOrderLongClickListener(UserAccountActivity activity)
    {
        this.activity = activity;
    }

    final UserAccountActivity activity;
}

/*
 * Back button on the wallpaper screen: it always finishes the screen, and before that may start
 * TabSelectActivity.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.common.ActivityStack;

class WallPaperBackClickListener
        implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        // The two checks are independent. A push-opened screen with adSource "MainActivity" starts
        // TabSelectActivity twice, the first time with flag "hot" after clearing the stack.
        if (activity.fromPush)
        {
            Intent intent = new Intent(activity, TabSelectActivity.class);
            intent.putExtra("flag", "hot");
            ActivityStack.getInstance().finishAllActivities();
            activity.startActivity(intent);
        }
        if ("MainActivity".equals(activity.adSource))
        {
            Intent intent = new Intent(activity, TabSelectActivity.class);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    WallPaperBackClickListener(WallPaperActivity wallpaperactivity)
    {
        activity = wallpaperactivity;
    }

    final WallPaperActivity activity;
}

/*
 * Post button: opens PhotoUploaderDialog as an activity, passing the screen's communityId and
 * communitySectionId as the communityid and communitysectionid extras. Both are read at click
 * time, so they follow the screen's current values.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.R;

class WallPaperPostClickListener
        implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        com.umeng.a.f.b(activity, "circle_new", activity.getResources().getString(R.string.post));
        activity.startActivity((new Intent(activity, PhotoUploaderDialog.class)).
                                                                                        putExtra("communityid", activity.communityId).
                                                                                        putExtra("communitysectionid", activity.communitySectionId));
    }

    WallPaperPostClickListener(WallPaperActivity wallpaperactivity)
    {
        activity = wallpaperactivity;
    }

    final WallPaperActivity activity;
}

/*
 * Click handler that dismisses the detail screen's morePopup and does nothing else.
 */
package com.belvitia.activity;

import android.view.View;

class WallpaperDetailMenuClickListener
        implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        activity.morePopup.dismiss();
    }

    WallpaperDetailMenuClickListener(WallpaperDetailActivity wallpaperdetailactivity)
    {
        activity = wallpaperdetailactivity;
    }

    final WallpaperDetailActivity activity;
}

/*
 * Dismiss listener for a wallpaper detail popup; onDismiss is empty, so closing the popup triggers
 * nothing.
 */
package com.belvitia.activity;

class WallpaperDetailDismissListener
        implements android.widget.PopupWindow.OnDismissListener
{

    public void onDismiss()
    {
    }

    WallpaperDetailDismissListener(WallpaperDetailActivity wallpaperdetailactivity)
    {
        activity = wallpaperdetailactivity;
    }

    final WallpaperDetailActivity activity;
}

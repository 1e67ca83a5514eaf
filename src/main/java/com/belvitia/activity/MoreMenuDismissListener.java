/*
 * When the detail screen's popup menu closes, puts the more button back on its circle_detail_more
 * drawable, so the button's look follows the menu's state.
 */
package com.belvitia.activity;

import android.widget.ImageView;

import com.belvitia.activity.R;

class MoreMenuDismissListener
        implements android.widget.PopupWindow.OnDismissListener
{

    public void onDismiss()
    {
        moreButton.setBackgroundResource(R.drawable.circle_detail_more);
    }

    MoreMenuDismissListener(WallpaperDetailActivity activity, ImageView moreButton)
    {
        this.activity = activity;
        this.moreButton = moreButton;
    }

    final WallpaperDetailActivity activity;
    final ImageView moreButton;
}

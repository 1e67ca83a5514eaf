/*
 * Popup dismiss callback that puts the more button back to its collapsed circle_detail_more
 * background, undoing the unfolded icon ReplyMoreButtonListener sets when it opens the popup.
 */
package com.belvitia.activity;

import android.widget.ImageView;
import android.widget.PopupWindow;

class MoreButtonDismissListener implements PopupWindow.OnDismissListener {
    final WallpaperDetailActivity activity;

    final ImageView moreButton;

    MoreButtonDismissListener(WallpaperDetailActivity activity, ImageView moreButton) {
        this.activity = activity;
        this.moreButton = moreButton;
    }

    @Override
    public void onDismiss() {
        moreButton.setBackgroundResource(R.drawable.circle_detail_more);
    }

}

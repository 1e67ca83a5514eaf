/*
 * Click handler that sets the activity's shared operateType to "3" and idType to "2", then calls
 * manageDiscuss; it differs from DiscussSortFirstListener only in operateType.
 */
package com.belvitia.activity;

import android.view.View;

class DiscussSortSecondListener implements View.OnClickListener {
    final WallpaperDetailActivity activity;

    final String discussId;

    DiscussSortSecondListener(WallpaperDetailActivity activity, String discussId) {
        this.activity = activity;
        this.discussId = discussId;
    }

    @Override
    public void onClick(View v) {
        activity.operateType = "3";
        activity.idType = "2";
        activity.manageDiscuss(discussId);
    }

}

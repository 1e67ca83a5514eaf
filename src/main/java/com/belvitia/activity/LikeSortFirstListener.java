/*
 * Same action as DiscussSortFirstListener: sets operateType "2" and idType "2" on the activity,
 * then calls manageDiscuss for the stored discussion id.
 */
package com.belvitia.activity;

import android.view.View;

class LikeSortFirstListener implements View.OnClickListener {
    final WallpaperDetailActivity activity;

    final String discussId;

    LikeSortFirstListener(WallpaperDetailActivity activity, String discussId) {
        this.activity = activity;
        this.discussId = discussId;
    }

    @Override
    public void onClick(View v) {
        activity.operateType = "2";
        activity.idType = "2";
        activity.manageDiscuss(discussId);
    }

}

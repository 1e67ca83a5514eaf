/*
 * Opens the community screen for the current chapter from the landscape reader. With no network it
 * shows a short positioned toast instead; otherwise it launches with a fixed community id, the
 * activity's section id, and the book name as the title.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ToastUtils;

class CommunityClickListener implements View.OnClickListener{
    final ComicLandscapeViewActivity activity;
    CommunityClickListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (!CommonUtils.isNetworkConnected(activity)) {
            ToastUtils.showShortAtPosition(activity, activity
                    .getString(R.string.detail_net_error), 2, 0, 100);
        } else {
            // The community screen opens only when detailSectionId is not empty.
            if (!CommonUtils.isEmpty(activity.detailSectionId)) {
                com.umeng.a.f.b(activity, "circle_new", activity
                        .getString(R.string
                                .discuss_umeng_comicview));
                Intent intent = new Intent(activity, CommunityComicActivity
                        .class);
                // The community id is the constant "2" on every launch; only the section id
                // changes from chapter to chapter.
                intent.putExtra("communityid", "2");
                intent.putExtra("communitysectionid",
                        activity
                                .detailSectionId);
                intent.putExtra("title", activity.bookName);
                activity.startActivity(intent);
            }
        }

    }
}

/*
 * Opens the community screen for the current comic section. When the network is unavailable, it
 * shows a short network-error toast instead.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ToastUtils;

class CommunityClickListener2 implements View.OnClickListener {
    private final ComicPortraitViewActivity activity;

    CommunityClickListener2(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ToastUtils.showShortAtPosition(activity,
                    activity.getString(R.string.detail_net_error), 2,
                    0, 100);
        } else if (!CommonUtils.isEmpty(activity.sectionId)) {
            com.umeng.a.f.b(activity, "circle_new", activity.getString(R.string.discuss_umeng_comicview));
            Intent intent = new Intent(activity,
                    CommunityComicActivity.class);
            // The target screen receives the fixed community id "2", the section id, and the book
            // name as its title.
            intent.putExtra("communityid", "2");
            intent.putExtra("communitysectionid", activity.sectionId);
            intent.putExtra("title", activity.bookName);
            activity.startActivity(intent);
        }
    }
}

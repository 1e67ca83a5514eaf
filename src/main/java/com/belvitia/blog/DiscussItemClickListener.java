/*
 * Opens the detail screen for a tapped discussion entry, chosen by discusstype: "2" opens
 * WallpaperDetailActivity, "1" or "0" opens CircleDetailActivity, and any other value opens
 * nothing. Both screens receive communityid and id as extras. The position is always stored as the
 * fragment's replyIndex first.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.CircleDetailActivity;
import com.belvitia.activity.WallpaperDetailActivity;
import com.belvitia.bean.DiscussBookListBean;

class DiscussItemClickListener implements View.OnClickListener {
    final CommunityComicFragment.DiscussListAdapter adapter;
    final DiscussBookListBean bean;
    final int position;

    DiscussItemClickListener(CommunityComicFragment.DiscussListAdapter discussListAdapter, int position, DiscussBookListBean discussBookListBean) {
        this.adapter = discussListAdapter;
        this.position = position;
        this.bean = discussBookListBean;
    }

    @Override
    public void onClick(View v) {
        this.adapter.fragment.replyIndex = this.position;
        // equals is called on discusstype, so a null value throws here, after replyIndex has
        // already been set.
        if (this.bean.discusstype.equals("2")) {
            Intent intent = new Intent(this.adapter.fragment.getActivity(), WallpaperDetailActivity.class);
            intent.putExtra("communityid", this.bean.communityid);
            intent.putExtra("id", this.bean.id);
            // The from extra is 1 only when communityid is "4" and 0 otherwise.
            intent.putExtra("from", this.bean.communityid.equals("4") ? 1 : 0);
            this.adapter.fragment.startActivity(intent);
        } else if (this.bean.discusstype.equals("1") || this.bean.discusstype.equals("0")) {
            Intent intent = new Intent(this.adapter.fragment.getActivity(), CircleDetailActivity.class);
            intent.putExtra("communityid", this.bean.communityid);
            intent.putExtra("id", this.bean.id);
            this.adapter.fragment.startActivity(intent);
        }
    }
}

/*
 * Reply tap on a BlogFeedFragment post: it records the row in selectedPosition, then hands the
 * same position to the fragment's startReply.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;

class ReplyBlogListener implements View.OnClickListener {
    final BlogFeedFragment.BlogListAdapter holder;
    final int position;

    ReplyBlogListener(BlogFeedFragment.BlogListAdapter blogListAdapter, int p) {
        this.holder=blogListAdapter;
        this.position=p;
    }

    @Override
    public void onClick(View v) {
        // Assigned first, so selectedPosition already refers to this row while startReply runs.
        holder.owner.selectedPosition=position;
        com.umeng.a.f.b(holder.owner.getActivity(), "weibo",holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_reply));

        holder.owner.startReply(position);
    }
}

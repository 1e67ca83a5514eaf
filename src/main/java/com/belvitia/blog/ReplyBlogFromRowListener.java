/*
 * Reply tap on a BlogListFragment row: it stores the row in selectedIndex, then calls the
 * fragment's onReplyClick with the same position.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;

class ReplyBlogFromRowListener implements View.OnClickListener {
    final BlogListFragment.BlogListAdapter holder;
    final int position;

    ReplyBlogFromRowListener(BlogListFragment.BlogListAdapter blogListAdapter, int p) {
        this.holder=blogListAdapter;
        this.position=p;
    }

    @Override
    public void onClick(View v) {
        // Set before onReplyClick runs, so selectedIndex already names this row during and after
        // that call.
        holder.owner.selectedIndex=position;
        com.umeng.a.f.b(
                holder.owner.getActivity(), "weibo",holder.owner.getResources()
                        .getString(R.string.umeng_weibo_bloglist_reply));
        holder.owner.onReplyClick(position);
    }
}

/*
 * Opens the reply input for a blog row through the fragment's openReply.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;

class BlogReplyClickListener4 implements View.OnClickListener {
    final WeiboListFragment.BlogListAdapter holder;
    final int position;

    BlogReplyClickListener4(WeiboListFragment.BlogListAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(holder.fragment.getActivity(), "weibo",
                holder.fragment.getResources().getString(R.string.umeng_weibo_bloglist_reply));
        // Runs after the com.umeng.a.f.b call with the reply resource string; selectedBlogPosition
        // is set to the row before openReply gets the same index.
        holder.fragment.selectedBlogPosition = position;
        holder.fragment.openReply(position);
    }
}

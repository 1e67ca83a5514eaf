/*
 * Reply button of a blog row. It stores the row position as selectedIndex and logs the reply
 * event, then calls replyBlog with that same position, so both refer to the same row.
 */
package com.belvitia.activity;

import android.view.View;

class DiscussReplyClickListener implements View.OnClickListener
{
    DiscussReplyClickListener(BookHotDiscussActivity.BlogListAdapter blogListAdapter, int position)
    {
        this.holder = blogListAdapter;
        this.position = position;
    }
    
    final BookHotDiscussActivity.BlogListAdapter holder;
    final int position;
    @Override
    public void onClick(View view)
    {
        this.holder.activity.selectedIndex = this.position;
        com.umeng.a.f.b(this.holder.activity, "weibo", this.holder.activity.getResources().getString(R.string.umeng_weibo_bloglist_reply));
        this.holder.activity.replyBlog(this.position);
    }
}

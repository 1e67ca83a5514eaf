/*
 * Praise button of a blog row. It logs the praise analytics event, then passes the post's
 * ispraised flag, id, row position and author id to the activity's praiseBlog, using the bean
 * captured at bind time.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class DiscussPraiseClickListener implements View.OnClickListener
{
    DiscussPraiseClickListener(BookHotDiscussActivity.BlogListAdapter blogListAdapter, BlogListBean blog, int position)
    {
        this.holder = blogListAdapter;
        this.blog = blog;
        this.position = position;
    }
    
    final BookHotDiscussActivity.BlogListAdapter holder;
    final BlogListBean blog;
    final int position;
    @Override
    public void onClick(View view)
    {
        com.umeng.a.f.b(this.holder.activity, "weibo", this.holder.activity.getResources().getString(R.string.umeng_weibo_bloglist_praise));
        this.holder.activity.praiseBlog(this.blog.ispraised, this.blog.id, this.position, this.blog.userid);
    }
}

/*
 * Forwards a praise tap on a BlogListFragment row to the fragment's onPraiseClick. It passes the
 * post's ispraised flag, post id, row position and author's user id.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class PraiseBlogFromRowListener implements View.OnClickListener {
    final BlogListFragment.BlogListAdapter holder;
    final BlogListBean blog;
    final int position;

    PraiseBlogFromRowListener(BlogListFragment.BlogListAdapter blogListAdapter, BlogListBean blogListBean, int p) {
        this.holder=blogListAdapter;
        this.blog=blogListBean;
        this.position=p;
    }

    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(holder.owner.getActivity(), "weibo",holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_praise));

        // ispraised is read from the bean at click time, so any change made to this same bean
        // after the row was bound is picked up.
        holder.owner.onPraiseClick(blog.ispraised, blog.id, position, blog.userid);
    }
}

/*
 * Passes a praise tap on a BlogFeedFragment post to the fragment's togglePraise. The arguments are
 * the post's ispraised flag, its id, the row position and the author's user id.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class PraiseBlogListener implements View.OnClickListener {
    final BlogFeedFragment.BlogListAdapter holder;
    final BlogListBean blog;
    final int position;

    PraiseBlogListener(BlogFeedFragment.BlogListAdapter blogListAdapter, BlogListBean blogListBean, int p) {
        this.holder=blogListAdapter;
        this.blog=blogListBean;
        this.position=p;
    }


    @Override
    public void onClick(View v) {

        com.umeng.a.f.b(holder.owner.getActivity(), "weibo",holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_praise));

        // All four values are read when the click happens, so any later update to this bean is
        // reflected.
        holder.owner.togglePraise(blog.ispraised, blog.id, position, blog.userid);
    }
}

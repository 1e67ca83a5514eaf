/*
 * Passes a click on a blog item's follow control to the fragment's followUser, with the author id,
 * the current follow flag and the row position.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class BlogFollowClickListener2 implements View.OnClickListener {
    final WeiboListFragment.BlogListAdapter holder;
    final BlogListBean bean;
    /**
     * Row index in the blog list, passed on as followUser's third argument.
     */
    final int position;

    BlogFollowClickListener2(WeiboListFragment.BlogListAdapter holder, BlogListBean bean, int position) {
        this.holder = holder;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.fragment.followUser(bean.userid, bean.isfollow, position);
    }
}

/*
 * Starts a repost of a blog item through the fragment's startRepost.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class BlogOptionsClickListener2 implements View.OnClickListener {
    final WeiboListFragment.BlogListAdapter holder;
    final int position;
    final BlogListBean bean;

    BlogOptionsClickListener2(WeiboListFragment.BlogListAdapter holder, int position, BlogListBean bean) {
        this.holder = holder;
        this.position = position;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // The row index is saved on the fragment before startRepost runs, so the index is already
        // set when the repost begins.
        holder.fragment.selectedBlogPosition = position;
        holder.fragment.startRepost(bean);
    }
}

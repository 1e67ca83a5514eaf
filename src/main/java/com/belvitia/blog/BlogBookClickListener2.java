/*
 * Adds the book attached to a blog item to the user's collection through the fragment's
 * addToMyCollection.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class BlogBookClickListener2 implements View.OnClickListener {
    final WeiboListFragment.BlogListAdapter holder;
    final BlogListBean bean;

    BlogBookClickListener2(WeiboListFragment.BlogListAdapter holder, BlogListBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // Items of type "3" hold the book inside forwardinfo, and all other types hold it directly
        // on the bean.
        holder.fragment.addToMyCollection(bean.type.equals("3") ? bean.forwardinfo.bookinfo.id : bean.bookinfo.id);
    }
}

/*
 * Adds the book attached to a post through the owner's addToMyCollection on click; forwarded posts
 * (type "3") use the book of forwardinfo instead of the post's own.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class BookOpenClickListener implements View.OnClickListener {
    private final TalentDiscussFragment.BlogListAdapter holder;
    private final BlogListBean bean;

    BookOpenClickListener(TalentDiscussFragment.BlogListAdapter blogListAdapter, BlogListBean blogListBean) {
        this.holder = blogListAdapter;
        this.bean = blogListBean;
    }

    public void onClick(View v) {
        this.holder.owner.addToMyCollection(this.bean.type.equals("3") ? this.bean.forwardinfo.bookinfo.id : this.bean.bookinfo.id);
    }
}

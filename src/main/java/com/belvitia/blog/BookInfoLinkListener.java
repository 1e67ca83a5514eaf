/*
 * Click handler for a BlogFeedFragment post that passes the attached book's id to the fragment's
 * addToMyCollection.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class BookInfoLinkListener implements View.OnClickListener {
    final BlogFeedFragment.BlogListAdapter holder;
    final BlogListBean blog;

    BookInfoLinkListener(BlogFeedFragment.BlogListAdapter blogListAdapter, BlogListBean blogListBean) {
        this.holder=blogListAdapter;
        this.blog=blogListBean;
    }

    @Override
    public void onClick(View v) {

        // Type "3" posts read the id from forwardinfo.bookinfo; any other type reads it from the
        // post's own bookinfo.
        holder.owner.addToMyCollection(blog.type.equals("3") ? blog.forwardinfo.bookinfo.id : blog.bookinfo.id);
    }
}

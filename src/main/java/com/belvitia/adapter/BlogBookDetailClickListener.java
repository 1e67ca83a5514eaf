/*
 * Adds the book attached to a blog entry to the adapter's collection when clicked.
 */
package com.belvitia.adapter;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class BlogBookDetailClickListener implements View.OnClickListener {
    final BlogSearchAdapter adapter;
    final BlogListBean blog;

    BlogBookDetailClickListener(BlogSearchAdapter adapter, BlogListBean blog) {
        this.adapter = adapter;
        this.blog = blog;
    }

    @Override
    public void onClick(View v) {
        // The id is chosen the same way as on the book click: forwardinfo's book for type "3",
        // otherwise the entry's own.
        adapter.addToCollection((blog.type.equals("3") ? blog.forwardinfo.bookinfo.id : blog.bookinfo.id));
    }
}

/*
 * Opens the book detail screen for the book attached to a blog entry when its book view is
 * clicked.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.bean.BlogListBean;

class BlogBookClickListener implements View.OnClickListener {
    final BlogSearchAdapter adapter;
    final BlogListBean blog;

    BlogBookClickListener(BlogSearchAdapter adapter, BlogListBean blog) {
        this.adapter = adapter;
        this.blog = blog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, BookDetailActivity.class);
        // For type "3" the id comes from forwardinfo.bookinfo, otherwise from the entry's own
        // bookinfo; type must be non-null because equals is called on it.
        intent.putExtra("bigBookId", (blog.type.equals("3") ? blog.forwardinfo.bookinfo.id : blog.bookinfo.id));
        adapter.context.startActivity(intent);
    }
}

/*
 * Click handler that adds the book attached to a draft to the user's collection by passing its
 * bookinfo id to the fragment.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class BookClickListener2 implements View.OnClickListener {

    final DiscussDraftFragment.BlogDraftAdapter adapter;
    final BlogListBean blog;

    BookClickListener2(DiscussDraftFragment.BlogDraftAdapter adapter, BlogListBean blog) {
        this.adapter = adapter;
        this.blog = blog;
    }

    @Override
    public void onClick(View v) {
        // bookinfo must be non-null here, or the click throws.
        adapter.fragment.addCollection(blog.bookinfo.id);
    }
}

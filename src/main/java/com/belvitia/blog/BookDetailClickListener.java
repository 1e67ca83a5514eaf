/*
 * Click handler that opens the book detail screen for the book attached to a draft.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.bean.BlogListBean;

class BookDetailClickListener implements View.OnClickListener {

    final DiscussDraftFragment.BlogDraftAdapter adapter;
    final BlogListBean blog;

    BookDetailClickListener(DiscussDraftFragment.BlogDraftAdapter adapter, BlogListBean blog) {
        this.adapter = adapter;
        this.blog = blog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.getActivity(), BookDetailActivity.class);
        // The id is sent under the bigBookId extra key, so the receiving screen has to read that
        // same key. bookinfo must not be null here.
        intent.putExtra("bigBookId", blog.bookinfo.id);
        adapter.fragment.startActivity(intent);
    }
}

/*
 * Opens BookHotDiscussActivity for the book named by the owner fragment's "bigbook_id" argument,
 * sent on as the "bigbookId" extra; the fragment must have arguments when clicked.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.BookHotDiscussActivity;

class HotDiscussClickListener implements View.OnClickListener {
    final BookBlogFragment.BlogListAdapter holder;

    HotDiscussClickListener(BookBlogFragment.BlogListAdapter blogListAdapter) {
        super();
        this.holder = blogListAdapter;
    }

    public void onClick(View view) {
        Intent intent = new Intent(holder.owner.getActivity(), BookHotDiscussActivity.class);
        intent.putExtra("bigbookId", holder.owner.getArguments().getString("bigbook_id"));
        holder.owner.startActivity(intent);
    }
}

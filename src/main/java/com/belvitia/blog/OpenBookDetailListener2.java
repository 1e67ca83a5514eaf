/*
 * Opens BookDetailActivity for the book attached to a BlogFeedFragment post, passing its id as
 * "bigBookId"; no result is requested.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.bean.BlogListBean;

class OpenBookDetailListener2 implements View.OnClickListener {
    final BlogFeedFragment.BlogListAdapter holder;
    final BlogListBean blog;

    OpenBookDetailListener2(BlogFeedFragment.BlogListAdapter blogListAdapter, BlogListBean blogListBean) {
        this.holder=blogListAdapter;
        this.blog=blogListBean;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(holder.owner.getActivity(), BookDetailActivity.class);
        // Type "3" posts take the id from forwardinfo.bookinfo; every other type takes it from the
        // post's own bookinfo.
        i.putExtra("bigBookId",blog.type.equals("3") ? blog.forwardinfo.bookinfo.id : blog.bookinfo.id);
        holder.owner.startActivity(i);
    }
}

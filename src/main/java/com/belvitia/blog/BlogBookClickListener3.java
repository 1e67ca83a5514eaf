/*
 * Opens the book detail screen for the book attached to a list post when clicked, passing the book
 * id as the "bigBookId" extra and starting the screen through the adapter's owner.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.bean.BlogListBean;

class BlogBookClickListener3 implements View.OnClickListener {
    private final TalentDiscussFragment.BlogListAdapter holder;
    private final BlogListBean bean;

    BlogBookClickListener3(TalentDiscussFragment.BlogListAdapter blogListAdapter, BlogListBean blogListBean) {
        holder = blogListAdapter;
        bean = blogListBean;
    }

    public void onClick(View view) {
        Intent intent = new Intent(holder.owner.getActivity(), BookDetailActivity.class);
        // Type "3" takes the id from forwardinfo.bookinfo and any other type from the post's own
        // bookinfo; type must be non-null, since equals is called on it.
        intent.putExtra("bigBookId", bean.type.equals("3") ? bean.forwardinfo.bookinfo.id : bean.bookinfo.id);
        holder.owner.startActivity(intent);
    }
}

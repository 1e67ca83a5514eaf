/*
 * Opens BookDetailActivity for the book linked to a blog item and passes the book's id as the
 * bigBookId extra.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.bean.BlogListBean;

class BlogBookDetailClickListener implements View.OnClickListener {
    final WeiboListFragment.BlogListAdapter holder;
    final BlogListBean bean;

    BlogBookDetailClickListener(WeiboListFragment.BlogListAdapter holder, BlogListBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.fragment.getActivity(), BookDetailActivity.class);
        // Type "3" items keep the book under forwardinfo, so the id is read from there; other
        // types read bookinfo on the bean itself.
        intent.putExtra("bigBookId", bean.type.equals("3") ? bean.forwardinfo.bookinfo.id : bean.bookinfo.id);
        holder.fragment.startActivity(intent);
    }
}

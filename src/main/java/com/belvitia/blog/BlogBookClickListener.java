/*
 * Click handler on a blog-list entry that opens BookDetailActivity for the book the entry points
 * to.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.bean.BlogListBean;

class BlogBookClickListener implements View.OnClickListener {

    final BlogTabFragment.BlogListAdapter owner;

    final BlogListBean blog;

    BlogBookClickListener(BlogTabFragment.BlogListAdapter owner, BlogListBean blog) {
        this.owner = owner;
        this.blog = blog;
    }

    @Override
    public void onClick(View v) {
        // Entries whose id is "-1" ignore clicks.
        if (this.blog.id.equals("-1")) {
            return;
        }
        Intent detailIntent = new Intent(this.owner.owner.getActivity(), BookDetailActivity.class);
        // Type "3" entries take the book from forwardinfo, all others from their own bookinfo; the
        // chosen id is sent as the "bigBookId" extra.
        detailIntent.putExtra("bigBookId", this.blog.type.equals("3") ? this.blog.forwardinfo.bookinfo.id : this.blog.bookinfo.id);
        this.owner.owner.startActivity(detailIntent);
    }
}

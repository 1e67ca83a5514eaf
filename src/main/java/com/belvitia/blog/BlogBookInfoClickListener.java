/*
 * Passes the book id of a blog-list entry to the fragment's addToMyCollection.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.BlogListBean;

/* 收藏漫画点击监听器 */
class BlogBookInfoClickListener implements View.OnClickListener {

    final BlogTabFragment.BlogListAdapter owner;

    final BlogListBean blog;

    BlogBookInfoClickListener(BlogTabFragment.BlogListAdapter owner, BlogListBean blog) {
        this.owner = owner;
        this.blog = blog;
    }

    @Override
    public void onClick(View v) {
        if (this.blog.id.equals("-1")) {
            return;
        }
        // The id is chosen as in BlogBookClickListener: forwardinfo's book for type "3", the
        // entry's own bookinfo otherwise.
        this.owner.owner.addToMyCollection(this.blog.type.equals("3") ? this.blog.forwardinfo.bookinfo.id : this.blog.bookinfo.id);
    }
}

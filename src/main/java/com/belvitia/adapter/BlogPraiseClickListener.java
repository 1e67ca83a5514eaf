/*
 * Passes a click on a blog entry's praise control to the adapter, together with the entry's
 * ispraised flag, id, row position and author id.
 */
package com.belvitia.adapter;

import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class BlogPraiseClickListener implements View.OnClickListener {
    final BlogSearchAdapter adapter;
    final BlogListBean blog;
    /**
     * The row index is fixed when the listener is built and is read again on each click.
     */
    final int position;

    BlogPraiseClickListener(BlogSearchAdapter adapter, BlogListBean blog, int position) {
        this.adapter = adapter;
        this.blog = blog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(adapter.context, "weibo", adapter.context.getResources().getString(R.string.umeng_weibo_bloglist_praise));
        adapter.praise(blog.ispraised, blog.id, position, blog.userid);

    }
}

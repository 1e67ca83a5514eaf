/*
 * Forwards a praise tap on a BookBlogFragment2 row to the owner's onPraiseClick. The post's id,
 * author id and the row index are sent along.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;
import com.umeng.a.f;

class BlogPraiseClickListener2 implements View.OnClickListener {
    final int position;
    final BlogListBean blog;
    final BookBlogFragment2.BlogAdapter fragment;

    /**
     * The blog reference is kept, not its fields, so ispraised is read fresh on each tap. Position
     * stays as captured.
     */
    BlogPraiseClickListener2(BookBlogFragment2.BlogAdapter fragment, BlogListBean blog, int position) {
        this.fragment = fragment;
        this.blog = blog;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        f.b(fragment.owner.getActivity(), "weibo", fragment.owner.getResources().getString(R.string.umeng_weibo_bloglist_praise));
        // The current ispraised flag is passed so onPraiseClick can tell which way to flip.
        fragment.owner.onPraiseClick(blog.ispraised, blog.id, position, blog.userid);
    }
}

/*
 * Opens the post detail screen for a row of BookBlogFragment2's BlogAdapter. The row index and
 * post are fixed when the listener is built, and the owner's selectedPosition is set to that row
 * just before launch.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;
import com.umeng.a.f;

class BlogDetailOpenClickListener implements View.OnClickListener {
    final BookBlogFragment2.BlogAdapter fragment;
    final int position;
    final BlogListBean blog;

    BlogDetailOpenClickListener(BookBlogFragment2.BlogAdapter fragment, int position, BlogListBean blog) {
        this.fragment = fragment;
        this.position = position;
        this.blog = blog;
    }

    @Override
    public void onClick(View v) {
        f.b(fragment.owner.getActivity(), "weibo", fragment.owner.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
        fragment.owner.selectedPosition = position;
        Intent detailIt = new Intent(fragment.owner.getActivity(), NewWeiboDetailActivity.class);
        // The id is read from the blog bean at click time. The row index, though, stays the value
        // captured at construction even if the list shifts.
        detailIt.putExtra("id", blog.id);
        fragment.owner.startActivityForResult(detailIt, 22);
    }
}

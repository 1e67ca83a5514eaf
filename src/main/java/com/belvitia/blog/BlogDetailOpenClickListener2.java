/*
 * Opens the post detail screen for a BookBlogFragment2 row. It stores the captured row in the
 * owner's selectedPosition, then starts NewWeiboDetailActivity with the post id.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;
import com.umeng.a.f;

class BlogDetailOpenClickListener2 implements View.OnClickListener {
    final BookBlogFragment2.BlogAdapter fragment;
    final int position;
    final BlogListBean blog;

    BlogDetailOpenClickListener2(BookBlogFragment2.BlogAdapter fragment, int position, BlogListBean blog) {
        this.fragment = fragment;
        this.position = position;
        this.blog = blog;
    }
    @Override
    public void onClick(View v) {
        f.b(fragment.owner.getActivity(), "weibo", fragment.owner.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
        fragment.owner.selectedPosition = position;
        Intent detailIt = new Intent(fragment.owner.getActivity(), NewWeiboDetailActivity.class);
        detailIt.putExtra("id", blog.id);
        // Started for a result, so the detail screen's answer reaches the owner under request code
        // 22, with selectedPosition already set.
        fragment.owner.startActivityForResult(detailIt, 22);
    }
}

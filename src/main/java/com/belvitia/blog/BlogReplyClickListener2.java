/*
 * Handles a reply tap on a BookBlogFragment2 row. It sets the owner's selectedPosition to the row
 * before calling onReplyClick with it.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;
import com.umeng.a.f;

class BlogReplyClickListener2 implements View.OnClickListener {
    final int position;
    final BookBlogFragment2.BlogAdapter fragment;

    BlogReplyClickListener2(BookBlogFragment2.BlogAdapter fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        // The order matters: onReplyClick runs with selectedPosition already equal to this row.
        fragment.owner.selectedPosition = position;
        f.b(fragment.owner.getActivity(), "weibo", fragment.owner.getResources().getString(R.string.umeng_weibo_bloglist_reply));
        fragment.owner.onReplyClick(position);
    }
}

/*
 * Opens the blog detail screen for the notice in one row of the discussion list. The row index
 * goes into the activity's selectedIndex before the launch with request code 22, so it is already
 * set when a result returns.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.NoticeInfoBean;

class BlogItemClickListener implements View.OnClickListener {
    final RingDiscussActivity.NoticeAdapter owner;
    final NoticeInfoBean blog;
    final int position;

    BlogItemClickListener(RingDiscussActivity.NoticeAdapter noticeAdapter, NoticeInfoBean bean, int idx) {
        owner = noticeAdapter;
        blog = bean;
        position = idx;
    }

    @Override
    public void onClick(View v) {
        // A notice with no blog data or no blog id opens nothing.
        if (this.blog.blogdata == null || this.blog.blogdata.id == null) {
            return;
        }
        owner.activity.selectedIndex = this.position;
        Intent blogIntent = new Intent(owner.activity, NewWeiboDetailActivity.class);
        blogIntent.putExtra("id", this.blog.blogdata.id);
        owner.activity.startActivityForResult(blogIntent, 22);
    }
}

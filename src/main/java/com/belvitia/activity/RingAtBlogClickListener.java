/*
 * Opens the detail of the post behind a mention row and records which row it was, using
 * startActivityForResult with request code 22.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.NoticeInfoBean;

class RingAtBlogClickListener implements View.OnClickListener {
    final RingAtActivity.NoticeAdapter adapter;
    final NoticeInfoBean bean;
    final int position;

    RingAtBlogClickListener(RingAtActivity.NoticeAdapter noticeadapter , NoticeInfoBean noticeInfoBean , int index ) {
        adapter=noticeadapter;
        bean=noticeInfoBean;
        position=index;
    }

    public void onClick(View v) {
        // Rows with no blogdata or no blog id do nothing on click.
        if (bean.blogdata != null && bean.blogdata.id != null) {
            // The row index is stored before the launch, so it is already set when the result for
            // code 22 comes back.
            adapter.activity.pendingDeletePosition = position;
            Intent intent = new Intent(adapter.activity, NewWeiboDetailActivity.class);
            intent.putExtra("id", bean.blogdata.id);
            adapter.activity.startActivityForResult(intent, 22);
        }

    }
}

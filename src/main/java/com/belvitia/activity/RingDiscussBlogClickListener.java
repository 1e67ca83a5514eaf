/*
 * Opens the post behind a discussion notice row in NewWeiboDetailActivity for result with code 22.
 * Before that it stores the row's position in the activity's selectedIndex.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.NoticeInfoBean;

class RingDiscussBlogClickListener implements View.OnClickListener {

    final RingDiscussActivity.NoticeAdapter adapter;
    final NoticeInfoBean bean;
    final int position;

    RingDiscussBlogClickListener(RingDiscussActivity.NoticeAdapter noticeadapter , NoticeInfoBean noticeInfoBean , int index ) {
        adapter=noticeadapter;
        bean = noticeInfoBean;
        position=index;
    }

    @Override
    public void onClick(View view) {
        // Rows without blogdata or without a blog id ignore the click and leave selectedIndex
        // unchanged.
        if (bean.blogdata != null && bean.blogdata.id != null) {
            // Stored before launching, so the row index is set by the time the code 22 result
            // comes back.
            adapter.activity.selectedIndex = position;
            Intent intent = new Intent(adapter.activity, NewWeiboDetailActivity.class);
            intent.putExtra("id", bean.blogdata.id);
            adapter.activity.startActivityForResult(intent, 22);
        }
    }
}

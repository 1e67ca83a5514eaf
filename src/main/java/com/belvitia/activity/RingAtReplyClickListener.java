/*
 * Opens the reply behind a mention row in NewWeiboDetailActivity for result (code 22), after
 * recording the row's position in pendingDeletePosition.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.NoticeInfoBean;

class RingAtReplyClickListener implements View.OnClickListener {

    final RingAtActivity.NoticeAdapter adapter;
    final NoticeInfoBean bean;
    final int position;

    RingAtReplyClickListener(RingAtActivity.NoticeAdapter noticeadapter , NoticeInfoBean noticeInfoBean , int index ) {
        adapter=noticeadapter;
        bean=noticeInfoBean;
        position=index;
    }

    public void onClick(View v) {
        // This checks replydata, not blogdata, so reply rows use the reply's id; a null reply or
        // id makes the click do nothing.
        if (bean.replydata != null && bean.replydata.id != null) {
            adapter.activity.pendingDeletePosition = position;
            Intent intent = new Intent(adapter.activity, NewWeiboDetailActivity.class);
            intent.putExtra("id", bean.replydata.id);
            adapter.activity.startActivityForResult(intent, 22);
        }

    }
}

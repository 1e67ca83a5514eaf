/*
 * Click handler bound to one discussion row. It passes the row position, fixed when the listener
 * is made, to the activity's openReply.
 */
package com.belvitia.activity;

import android.view.View;

class DiscussPositionClickListener implements View.OnClickListener {
    final RingDiscussActivity.NoticeAdapter owner;
    final int position;

    DiscussPositionClickListener(RingDiscussActivity.NoticeAdapter noticeAdapter, int idx) {
        owner = noticeAdapter;
        position = idx;
    }

    @Override
    public void onClick(View view) {
        owner.activity.openReply(this.position);
    }
}

/*
 * Passes a click on a blog entry's reply control to the adapter's openReply, giving only the row
 * position fixed when the listener was created.
 */
package com.belvitia.adapter;

import android.view.View;

import com.belvitia.activity.R;

class BlogReplyClickListener implements View.OnClickListener {
    final BlogSearchAdapter adapter;
    final int position;

    BlogReplyClickListener(BlogSearchAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(adapter.context, "weibo", adapter.context.getResources().getString(R.string.umeng_weibo_bloglist_reply));
        adapter.openReply(position);
    }
}

/*
 * Click handler that removes this position's photo from the reply adapter list and redraws the
 * grid.
 */
package com.belvitia.activity;

import android.view.View;

class ReplyRemoveItemListener implements View.OnClickListener {
    final BlogReplyActivity.PhotoAdapter adapter;
    final int position;

    ReplyRemoveItemListener(BlogReplyActivity.PhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Removes by object, so the first element equal to this item is removed.
        adapter.list.remove(adapter.getItem(position));
        adapter.notifyDataSetChanged();
    }
}

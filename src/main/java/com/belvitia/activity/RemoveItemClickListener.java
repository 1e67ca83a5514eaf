/*
 * Click handler that removes this position's photo from the adapter list and redraws the grid.
 */
package com.belvitia.activity;

import android.view.View;

class RemoveItemClickListener implements View.OnClickListener {
    final BlogNoticeSendActivity.PhotoAdapter adapter;
    final int position;

    RemoveItemClickListener(BlogNoticeSendActivity.PhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Removes by object, so the first element equal to this item is the one taken out.
        adapter.list.remove(adapter.getItem(position));
        adapter.notifyDataSetChanged();
    }
}

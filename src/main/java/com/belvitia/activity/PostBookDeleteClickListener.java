/*
 * Delete-button handler that removes the photo at its bound position from the adapter's list and
 * redraws the grid.
 */
package com.belvitia.activity;

import android.view.View;

class PostBookDeleteClickListener implements View.OnClickListener {

    final com.belvitia.activity.PostBookDiscussActivity.PhotoAdapter adapter;

    final int position;

    PostBookDeleteClickListener(PostBookDiscussActivity.PhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.list.remove(adapter.getItem(position));
        // Without this notify call the grid would keep showing the removed photo.
        adapter.notifyDataSetChanged();
    }
}

/*
 * Handles taps on the bookshelf's add cell by switching to the tab identified by
 * TabSelectActivity.circleTag.
 */
package com.belvitia.adapter;

import android.view.View;

import com.belvitia.activity.TabSelectActivity;

class ShelfAddClickListener implements View.OnClickListener {
    final BookrackAdapter adapter;

    ShelfAddClickListener(BookrackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        TabSelectActivity.selectTab(TabSelectActivity.circleTag);
    }
}

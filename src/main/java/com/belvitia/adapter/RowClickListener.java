/*
 * Makes a tap anywhere on an edit row act like a tap on its checkbox.
 */
package com.belvitia.adapter;

import android.view.View;

/**
 * 整个View的单击事件，执行CheckBox的点击
 *
 */
class RowClickListener implements View.OnClickListener {
    final DownloadEditAdapter adapter;
    final DownloadEditAdapter.ViewHolder holder;

    RowClickListener(DownloadEditAdapter adapter, DownloadEditAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // performClick toggles the checkbox and then runs its click listener, so row taps and
        // checkbox taps share one path.
        holder.checkBox.performClick();
    }

}

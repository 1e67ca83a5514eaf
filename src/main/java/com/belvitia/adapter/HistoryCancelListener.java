/*
 * Dismisses the adapter's dialog without deleting anything, calls selectAll(false), clears the
 * fragment's allSelected flag, has the fragment update its selection state and redraws the list.
 */
package com.belvitia.adapter;

import android.view.View;

import com.belvitia.blog.HistoryFragment;

class HistoryCancelListener implements View.OnClickListener {
    final HistoryAdapter adapter;
    final HistoryFragment selection;

    HistoryCancelListener(HistoryAdapter adapter, HistoryFragment selection) {
        this.adapter = adapter;
        this.selection = selection;
    }

    public void onClick(View view) {
        this.adapter.dialog.dismiss();
        this.adapter.selectAll(false);
        this.selection.allSelected = false;
        this.selection.updateSelectionState();
        this.adapter.notifyDataSetChanged();
    }
}

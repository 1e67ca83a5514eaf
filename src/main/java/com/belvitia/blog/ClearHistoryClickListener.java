/*
 * Confirm handler for wiping the history: it closes dialog9, empties the adapter's list, then
 * clears the whole MY_HISTORY table.
 */
package com.belvitia.blog;

import android.view.View;

class ClearHistoryClickListener implements View.OnClickListener {
    final HistoryFragment owner;

    ClearHistoryClickListener(HistoryFragment historyFragment) {
        this.owner=historyFragment;
    }

    @Override
    public void onClick(View view) {
        owner.dialog9.cancel();
        owner.historyAdapter.cleanList();
        owner.database.clearTable("MY_HISTORY");
    }
}

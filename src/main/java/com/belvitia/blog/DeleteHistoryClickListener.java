/*
 * Deletes one history entry: it closes dialog9, deletes the MY_HISTORY row whose BIGMID matches
 * the item at the stored position, then removes that item from the adapter.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.HistoryBean;

class DeleteHistoryClickListener implements View.OnClickListener {
    final HistoryFragment owner;
    final int position;

    DeleteHistoryClickListener(HistoryFragment historyFragment, int p) {

        this.owner=historyFragment;
        this.position=p;
    }


    @Override
    public void onClick(View v) {

        owner.dialog9.cancel();
        // The item is fetched before removeItem so its BIGMID is read while the entry is still in
        // place at this position.
        HistoryBean hv = owner.historyAdapter.getItem(position);
        owner.database.delete("MY_HISTORY", "BIGMID=?", new String[] { hv.BIGMID });
        owner.historyAdapter.removeItem(position);
    }
}

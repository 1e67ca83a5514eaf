/*
 * Dismisses the adapter's dialog, then deletes from MY_HISTORY each row whose BIGMID matches a
 * bean with selectStates 1 before removing those beans from the adapter's list. Afterwards it
 * calls selectAll(false), turns delete mode off, clears the fragment's allSelected flag, reloads
 * through loadClicksInfo and redraws.
 */
package com.belvitia.adapter;

import android.annotation.SuppressLint;
import android.view.View;

import com.belvitia.bean.HistoryBean;
import com.belvitia.blog.HistoryFragment;

import java.util.Iterator;

class HistoryDeleteListener implements View.OnClickListener {
    final HistoryAdapter adapter;
    final HistoryFragment selection;

    HistoryDeleteListener(HistoryAdapter adapter, HistoryFragment selection) {
        this.adapter = adapter;
        this.selection = selection;
    }

    @SuppressLint({"SimpleDateFormat"})
    public void onClick(View view) {
        this.adapter.dialog.dismiss();

        // Delete the selected entries from the database first, then from the list
        for (int i = 0; i < this.adapter.list.size(); ++i) {
            if (this.adapter.list.get(i).selectStates == 1) {
                this.adapter.dbHelper.delete("MY_HISTORY", "BIGMID=?", new String[]{
                        this.adapter.list.get(i).BIGMID});
            }
        }

        // Removal goes through the iterator, because removing from the list inside an index or
        // for-each loop would skip entries or throw ConcurrentModificationException.
        Iterator<HistoryBean> iterator = this.adapter.list.iterator();

        while (iterator.hasNext()) {
            HistoryBean bean = iterator.next();
            if (bean.selectStates == 1) {
                iterator.remove();
            }
        }

        // The selection is cleared only after both passes have read selectStates.
        this.adapter.selectAll(false);
        this.adapter.setDeleteMode(false);
        this.selection.allSelected = false;
        this.selection.loadClicksInfo();
        this.adapter.notifyDataSetChanged();
    }
}

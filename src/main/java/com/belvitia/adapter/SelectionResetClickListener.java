/*
 * Dismisses a dialog and clears every download selection through the adapter. When an activity is
 * attached, it also resets that activity's select-all flag and label, then redraws the list.
 */
package com.belvitia.adapter;

import android.app.Dialog;
import android.view.View;

class SelectionResetClickListener implements View.OnClickListener {
    final DownloadAdapter5 adapter;
    final Dialog dialog;

    SelectionResetClickListener(DownloadAdapter5 adapter, Dialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        adapter.setAllSelected(false);
        if (adapter.activity != null) {
            adapter.activity.allSelected = false;
            adapter.activity.updateSelectAllText();
        }
        adapter.notifyDataSetChanged();
    }
}

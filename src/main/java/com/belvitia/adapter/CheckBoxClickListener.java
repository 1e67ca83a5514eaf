/*
 * Keeps an item's selection state in step with its checkbox, then tells the editing activity
 * whether any item is left unselected. It runs both on a direct checkbox tap and when
 * RowClickListener forwards a row tap.
 */
package com.belvitia.adapter;

import android.view.View;
import android.widget.CheckBox;

/**
 * CheckBox的单击事件
 *
 */
class CheckBoxClickListener implements View.OnClickListener {
    final DownloadEditAdapter adapter;
    final int position;

    CheckBoxClickListener(DownloadEditAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        CheckBox checkBox = (CheckBox) view;
        // The checkbox has already toggled when onClick runs, so isChecked is the new state: 1 is
        // stored for checked and 0 for unchecked.
        if (checkBox.isChecked()) {
            adapter.items.get(position).setSelectStates(1);
        } else {
            adapter.items.get(position).setSelectStates(0);
        }
        // The loop calls updateSelectAll(false) for each leading selected item and stops with true
        // at the first 0. The last call is therefore true if any item is unselected and false if
        // all are; an empty list makes no call.
        for (int i = 0; i < adapter.items.size(); i++) {
            if (adapter.items.get(i).getSelectStates() == 0) {
                adapter.activity.updateSelectAll(true);
                break;
            } else {
                adapter.activity.updateSelectAll(false);
            }
        }

    }

}

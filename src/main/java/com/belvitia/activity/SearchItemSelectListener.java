/*
 * On a tap, copies the tapped history entry's id and name into TabSelectActivity's static lastTag
 * and pendingFlag. It starts no screen.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

class SearchItemSelectListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchItemSelectListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position past historyList, or an entry with a null id, leaves both static fields
        // unchanged.
        if (position < activity.historyList.size() && activity.historyList.get(position).id != null) {
            TabSelectActivity.lastTag = activity.historyList.get(position).id;
            TabSelectActivity.pendingFlag = activity.historyList.get(position).name;
        }
    }
}

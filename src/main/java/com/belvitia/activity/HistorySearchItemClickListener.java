/*
 * Search history handler that opens the book detail screen for the tapped entry and then finishes
 * the search activity.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.HistorySearchBean;

class HistorySearchItemClickListener implements AdapterView.OnItemClickListener {
    final DiscussBookSearchActivity activity;
    
    HistorySearchItemClickListener(DiscussBookSearchActivity ctx) {
        this.activity = ctx;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        HistorySearchBean bean = activity.adapter
            .getItem(position);
        Intent intent = new Intent(activity,
            BookDetailActivity.class);
        // The history bean's id goes under "bigBookId", the same key BookDetailClickListener2
        // fills from bigbookid.
        intent.putExtra("bigBookId", bean.id);
        activity.startActivity(intent);
        // Finishing after the start takes the search screen off the back stack.
        activity.finish();
    }
}

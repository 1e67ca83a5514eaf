/*
 * Filter list handler that highlights the tapped cell, builds a filter from the matching
 * filterState item through FilterManager and applies it to the activity.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.filter.FilterManager;

import jp.co.cyberagent.android.gpuimage.ag;

class DiyFilterItemClickListener implements AdapterView.OnItemClickListener {

    final DiyActivity activity;

    DiyFilterItemClickListener(DiyActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.toolAdapter.setSelectedIndex(position);
        activity.toolAdapter.notifyDataSetChanged();
        // The position must be a valid index into filterState.items, which has to stay in step
        // with the adapter's cells.
        ag filter = FilterManager.createFilter(activity.filterState.items.get(position));
        activity.setFilter(filter);
        activity.gpuImageView.a();
    }
}

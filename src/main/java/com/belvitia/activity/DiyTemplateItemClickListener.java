/*
 * Template list handler that marks the tapped package in the adapter, loads it through
 * selectPackage, and refreshes the list so the highlight moves.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

class DiyTemplateItemClickListener implements AdapterView.OnItemClickListener {
    final DiyActivity activity;

    DiyTemplateItemClickListener(DiyActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.packageAdapter.setSelectedPosition(position);
        activity.selectPackage(position);
        activity.packageAdapter.notifyDataSetChanged();
    }
}

package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selects a template package by position.
 */
class DiyTemplateItemClickListener implements AdapterView.OnItemClickListener {
    final DiyActivity activity;

    DiyTemplateItemClickListener(DiyActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        // The selection is set and the package loaded before the adapter redraws.
        activity.packageAdapter.setSelectedPosition(arg2);
        activity.selectPackage(arg2);
        activity.packageAdapter.notifyDataSetChanged();
    }
}

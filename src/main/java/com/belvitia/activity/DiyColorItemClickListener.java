package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Sets the line colour from the tapped palette position.
 */
class DiyColorItemClickListener implements AdapterView.OnItemClickListener {
    final DiyActivity activity;

    DiyColorItemClickListener(DiyActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {// 颜色选择
        activity.editMode = DiyActivity.EditMode.DIYMODESELECTION;

        activity.toolAdapter.setSelectedIndex(arg2);
        activity.toolAdapter.notifyDataSetChanged();

        // The position indexes colorResIds directly, so the adapter order must match the array.
        activity.paintingView
            .setLineColor(activity.getResources().getColor(
                activity.colorResIds[arg2]));
    }
}

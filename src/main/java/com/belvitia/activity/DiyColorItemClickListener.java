/*
 * Color palette handler that puts the editor into selection mode, highlights the tapped cell and
 * sets the line color.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

class DiyColorItemClickListener implements AdapterView.OnItemClickListener {
    final DiyActivity activity;

    DiyColorItemClickListener(DiyActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {// 颜色选择
        activity.editMode = DiyActivity.EditMode.DIYMODESELECTION;

        activity.toolAdapter.setSelectedIndex(position);
        activity.toolAdapter.notifyDataSetChanged();

        // The position indexes colorResIds directly, so the palette adapter and that array must
        // have the same order and length.
        activity.paintingView
            .setLineColor(activity.getResources().getColor(
                activity.colorResIds[position]));
    }
}

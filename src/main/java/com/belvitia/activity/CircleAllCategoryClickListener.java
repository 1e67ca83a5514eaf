/*
 * Selects a tapped category in CircleAllActivity, stores its id as communityId, and reloads its
 * sections from the first page.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

class CircleAllCategoryClickListener implements AdapterView.OnItemClickListener {
    final CircleAllActivity activity;

    CircleAllCategoryClickListener(CircleAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every item's isClick is reset to "0" first, so only the tapped category stays marked
        // "1".
        for (int pos = 0; pos < activity.items.size(); pos++) {
            activity.items.get(pos).isClick = "0";
        }
        activity.items.get(position).isClick = "1";
        activity.communityId = activity.items.get(position).id;
        activity.categoryAdapter.notifyDataSetChanged();
        // Old sections are cleared and pageNo is reset to 1 before loadSections, so the new
        // category starts from its first page.
        activity.sectionAdapter.clearSections();
        activity.sectionAdapter.notifyDataSetChanged();
        activity.pageNo = 1;
        activity.loadSections();
    }
}

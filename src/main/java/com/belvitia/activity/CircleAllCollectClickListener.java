/*
 * Collect button on a section row. It records the row's section and position as the activity's
 * clickItem and clickIndex, then calls toggleCollect with the section's iscollected value.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.CommunitySectionBean;

class CircleAllCollectClickListener implements View.OnClickListener {
    final CircleAllActivity.SectionAdapter parent;
    final CommunitySectionBean section;
    final int position;

    CircleAllCollectClickListener(CircleAllActivity.SectionAdapter parent, CommunitySectionBean section, int position) {
        this.parent = parent;
        this.section = section;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        parent.activity.clickItem = section;
        parent.activity.clickIndex = position;
        parent.activity.toggleCollect(section.iscollected);
    }
}

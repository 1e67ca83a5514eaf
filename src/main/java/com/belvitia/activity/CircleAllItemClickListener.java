/*
 * Opens a tapped section of CircleAllActivity, and does nothing while the section adapter is null.
 * A section whose iscommunity is "1" goes through openSection; any other opens
 * CommunityComicActivity.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CircleAllItemClickListener implements AdapterView.OnItemClickListener {
    final CircleAllActivity activity;

    CircleAllItemClickListener(CircleAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (activity.sectionAdapter == null) {
            return;
        }

        if (activity.sectionAdapter.getSection(position).iscommunity.equals("1")) {
            activity.openSection(activity.sectionAdapter.getSection(position));
        } else {
            // The intent carries the community id, the section id, the section title and the whole
            // section bean. putExtra has overloads for such a bean only if it is Serializable or
            // Parcelable.
            Intent intent = new Intent(activity, CommunityComicActivity.class);
            intent.putExtra("communityid", activity.sectionAdapter.getSection(position).communityid);
            intent.putExtra("communitysectionid", activity.sectionAdapter.getSection(position).id);
            intent.putExtra("title", activity.sectionAdapter.getSection(position).sectiontitle);
            intent.putExtra("bean", activity.sectionAdapter.getSection(position));
            activity.startActivity(intent);
        }
    }
}

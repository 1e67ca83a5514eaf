/*
 * Opens the profile screen for a tapped row of the fans list and sends that fan's id as userid.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FansItemClickListener implements AdapterView.OnItemClickListener {
    final RingFansActivity activity;

    FansItemClickListener(RingFansActivity ringFansActivity) {
        activity = ringFansActivity;
    }

    public void onItemClick(AdapterView<?> ignored, View view, int position, long id) {
        // With no list loaded a tap does nothing. Otherwise the position indexes fansItems
        // directly.
        if (activity.fansItems != null) {
            Intent intent = new Intent(activity, TalentDetailActivity.class);
            intent.putExtra("userid", activity.fansItems.get(position).id);
            activity.startActivity(intent);
        }
    }
}

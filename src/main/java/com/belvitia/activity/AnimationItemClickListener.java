package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the anime detail screen for the tapped item, passing its id as videoid.
 */
class AnimationItemClickListener implements AdapterView.OnItemClickListener{
    final AnimationSectionDetailActivity activity;
    AnimationItemClickListener(AnimationSectionDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int
            position, long id) {
        // The position is checked against details so a stale or short list cannot cause an
        // out-of-range get.
        if (activity.details != null && activity.details.size() > position) {
            activity.startActivity(new Intent(activity,
                    AnimeDetailActivity.class)
                    .putExtra("videoid", activity.details.get
                            (position).id));

        }
    }
}

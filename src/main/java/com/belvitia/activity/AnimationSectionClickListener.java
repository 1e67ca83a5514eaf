/*
 * Forwards any click on the view it is attached to into a banner request on the owning animation
 * section activity.
 */
package com.belvitia.activity;

import android.view.View;

class AnimationSectionClickListener implements View.OnClickListener {
    AnimationSectionClickListener(AnimationSectionActivity animationSectionActivity) {
        this.activity = animationSectionActivity;
    }
    final AnimationSectionActivity activity;

    @Override
    public void onClick(View view) {
        activity.requestBanners();
    }

}

/*
 * On a tap, clears the tab selection by selecting noneTag, then plays the click animation on the
 * shared banner image.
 */
package com.belvitia.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

class TabSelectCatClickListener implements View.OnClickListener {
	final TabSelectActivity activity;

	TabSelectCatClickListener(TabSelectActivity tabselectactivity) {
		activity = tabselectactivity;
	}

	@Override
	public void onClick(View view) {
		TabSelectActivity.selectTab(TabSelectActivity.noneTag);
		try {
			// The still image is set first and then replaced by the animation resource; any
			// failure, such as a drawable that is not an animation, is caught and printed.
			TabSelectActivity.bannerImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.baitian));
			TabSelectActivity.bannerImage.setImageResource(R.drawable.tab_cat_click_anim);
			activity.loadingAnimation = (AnimationDrawable) TabSelectActivity.bannerImage
					.getDrawable();
			activity.loadingAnimation.start();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}

/*
 * Picks the day or night cat animation for the shared static banner image, then starts it and
 * keeps it on the activity.
 */
package com.belvitia.activity;

import android.graphics.drawable.AnimationDrawable;

class TabSelectCatAnimTask implements Runnable {
	final TabSelectActivity activity;

	TabSelectCatAnimTask(TabSelectActivity tabselectactivity) {
		activity = tabselectactivity;
	}

	@Override
	public void run() {
		try {
			if (activity.isDaytime()) {
				TabSelectActivity.bannerImage.setImageResource(R.drawable.tab_cat_anim);
			} else {
				TabSelectActivity.bannerImage.setImageResource(R.drawable.tab_cat_night_anim);
			}
			// The drawable is read back as an AnimationDrawable; any other drawable type throws,
			// the exception is caught below, and no animation starts.
			activity.loadingAnimation = (AnimationDrawable) TabSelectActivity.bannerImage
					.getDrawable();
			activity.loadingAnimation.start();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}

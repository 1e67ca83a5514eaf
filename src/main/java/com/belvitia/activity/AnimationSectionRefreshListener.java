/*
 * Reloads the video list of the AnimationSectionDetailActivity it was built with, by calling its
 * loadVideoList on each click.
 */
package com.belvitia.activity;

import android.view.View;

class AnimationSectionRefreshListener implements View.OnClickListener {
	final AnimationSectionDetailActivity activity;

	AnimationSectionRefreshListener(AnimationSectionDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.loadVideoList();
	}
}

/*
 * Click handler that opens the target of the first banner, if there is one.
 */
package com.belvitia.activity;

import android.view.View;

class CommunityComicFirstClickListener implements
		View.OnClickListener {
	final CommunityComicActivity activity;

	CommunityComicFirstClickListener(
			CommunityComicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The size check keeps get(0) from failing when no banners have loaded.
		if (activity.bannerList.size() > 0) {
			activity.openBannerTarget(activity, activity.bannerList.get(0),null);
		}
	}
}

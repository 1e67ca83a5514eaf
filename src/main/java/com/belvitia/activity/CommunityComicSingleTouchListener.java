/*
 * Single-tap handler for the banner pager. It opens the banner that the current index points at.
 */
package com.belvitia.activity;

import com.belvitia.widget.MyViewPager;

class CommunityComicSingleTouchListener implements
		MyViewPager.OnSingleTouchListener {
	final CommunityComicActivity activity;
	
	CommunityComicSingleTouchListener(
			CommunityComicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSingleTouch() {
		if (activity.bannerList.size() > 0) {
			// The index wraps by the number of banner views: with bannerIndex 7 and 3 views it
			// picks banner 1.
			activity.openBannerTarget(activity,
					activity.bannerList.get(activity.bannerIndex
							% activity.bannerViews.size()),null);
		}
	}
}

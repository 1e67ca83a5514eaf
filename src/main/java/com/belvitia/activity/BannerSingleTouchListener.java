/*
 * A single tap opens the bannerList entry at bannerPosition modulo bannerViews.size(). For
 * example, position 7 with 3 views opens item 1. With an empty bannerList the tap is ignored.
 */
package com.belvitia.activity;

import com.belvitia.widget.MyViewPager;

class BannerSingleTouchListener implements MyViewPager.OnSingleTouchListener
{
	BannerSingleTouchListener(CommunityBlogHotActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSingleTouch()
	{
		if(activity.bannerList.size() > 0)
		{
		activity
				.openBannerTarget(
						activity,
		activity.bannerList
						.get(activity.bannerPosition
								% activity.bannerViews.size()),
						"");
		}
	}
	
	final CommunityBlogHotActivity activity;
}

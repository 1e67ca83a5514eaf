/*
 * Opens the first bannerList entry through openBannerTarget, with an empty third argument; when
 * there are no banners the click does nothing.
 */
package com.belvitia.activity;

import android.view.View;

class FirstBlogClickListener implements android.view.View.OnClickListener
{
	FirstBlogClickListener(CommunityBlogHotActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		if(activity.bannerList.size() > 0)
		{
			activity.openBannerTarget(activity, activity.bannerList.get(0), "");
		}
	}
	
	final CommunityBlogHotActivity activity;
}

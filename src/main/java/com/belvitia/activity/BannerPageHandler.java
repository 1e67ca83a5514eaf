/*
 * Moves the banner pager to the page index carried in msg.what; a message that arrives while
 * bannerPager is null changes nothing.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

class BannerPageHandler extends Handler
{
	BannerPageHandler(CommunityBlogHotActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (this.activity.bannerPager != null)
			this.activity.bannerPager.setCurrentItem(msg.what);
		super.handleMessage(msg);
	}
	
	final CommunityBlogHotActivity activity;
}

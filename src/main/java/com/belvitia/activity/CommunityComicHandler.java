/*
 * Handler that turns each message into a banner page change, with msg.what as the page index.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

class CommunityComicHandler extends Handler {
	final CommunityComicActivity activity;
	
	CommunityComicHandler(
			CommunityComicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The pager may still be null, and then the message only reaches the base handler.
		if (activity.bannerPager != null) {
			activity.bannerPager.setCurrentItem(msg.what);
		}
		super.handleMessage(msg);
	}
	
}

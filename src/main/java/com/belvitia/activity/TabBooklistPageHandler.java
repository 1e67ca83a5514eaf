/*
 * Handler that takes each message's what value as a banner page index and moves the pager to that
 * page.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

class TabBooklistPageHandler extends Handler {
	final TabBooklistActivity activity;

	TabBooklistPageHandler(TabBooklistActivity tabbooklistactivity) {
		activity = tabbooklistactivity;
	}

	@Override
	public void handleMessage(Message message) {
		// A null pager turns the message into a no-op instead of a crash.
		if (activity.bannerPager != null) {
			activity.bannerPager.setCurrentItem(message.what);
		}
		super.handleMessage(message);
	}
}

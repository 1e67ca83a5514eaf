package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

/**
 * message.what carries the target pager page. The message is ignored while bannerPager is null.
 */
class BannerHandler2 extends Handler {
	private final CommunityFragment fragment;

	BannerHandler2(CommunityFragment fragment) {
		this.fragment = fragment;
	}

	public void handleMessage(Message message) {
		if (fragment.bannerPager != null)
			fragment.bannerPager.setCurrentItem(message.what);
		super.handleMessage(message);
	}
}

package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

/**
 * message.what carries the target pager page. The message is ignored while viewPagers is null.
 */
class BannerHandler2 extends Handler {
	private final CommunityFragment fragment;

	BannerHandler2(CommunityFragment fragment) {
		this.fragment = fragment;
	}

	public void handleMessage(Message message) {
		if (fragment.viewPagers != null)
			fragment.viewPagers.setCurrentItem(message.what);
		super.handleMessage(message);
	}
}

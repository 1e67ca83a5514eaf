/*
 * Moves the banner pager to page msg.what, so the auto-scroll thread's page changes run on this
 * handler's thread; it does nothing until the pager exists.
 */
package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

class PageHandler extends Handler {
	final RecommendFragment6 fragment;

	PageHandler(RecommendFragment6 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.bannerPager != null) {
			fragment.bannerPager.setCurrentItem(msg.what);
		}
		super.handleMessage(msg);
	}
}

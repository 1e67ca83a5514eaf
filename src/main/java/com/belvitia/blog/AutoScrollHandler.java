/*
 * Main-thread handler that moves the fragment's banner pager to the position carried in each
 * message's what field, once the pager exists.
 */
package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler extends Handler {
	final RecommendFragment3 fragment;

	AutoScrollHandler(RecommendFragment3 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (this.fragment.bannerPager != null)
			this.fragment.bannerPager.setCurrentItem(msg.what);
		super.handleMessage(msg);
	}
}

/*
 * Moves the fragment's banner pager to the position in msg.what, posted by its auto-scroll thread;
 * does nothing before the pager exists.
 */
package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler2 extends Handler {
	final RecommendFragment4 outer;

	AutoScrollHandler2(RecommendFragment4 outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void handleMessage(Message msg) {
		if (outer.bannerPager != null) {
			outer.bannerPager.setCurrentItem(msg.what);
		}
		super.handleMessage(msg);
	}
}

/*
 * Runs on the handler's looper and moves the banner pager to the position AutoScrollThread puts in
 * msg.what.
 */
package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

	class PageSwitchHandler extends Handler {
    final BookShopFragment3 fragment;

    PageSwitchHandler(BookShopFragment3 fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// The pager is only set for more than one banner.
			if (fragment.viewPager != null) {
				fragment.viewPager.setCurrentItem(msg.what);
			}
			super.handleMessage(msg);
		}
	}

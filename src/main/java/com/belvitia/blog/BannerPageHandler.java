/*
 * Moves the fragment's view pager to the page whose index arrives in message.what, and does
 * nothing to the pager while it is still null.
 */
package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

class BannerPageHandler extends Handler {
	final BlogSquareFragment fragment;

	BannerPageHandler(BlogSquareFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public void handleMessage(Message message) {
		if (this.fragment.viewPager != null)
			this.fragment.viewPager.setCurrentItem(message.what);

		super.handleMessage(message);
	}
}

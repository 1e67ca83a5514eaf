/*
 * Handler that receives the banner page numbers posted by the fragment's auto-scroll thread and
 * moves the banner pager to that page.
 */
package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

class BannerPageHandler5 extends Handler{
	final BookShopFragment5 fragment;

	BannerPageHandler5(BookShopFragment5 fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if(fragment.viewPager != null){
			fragment.viewPager.setCurrentItem(msg.what);
		}
		super.handleMessage(msg);
	}
}

/*
 * Click handler holding the about screen and its banner list. On a click it passes the first
 * banner to AboutActivity.openBannerTarget, with null as the third argument.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

/**
 * The about screen's ad image: opens the first banner's target.
 */
class BannerClickListener implements View.OnClickListener {
	final AboutActivity activity;
	final ArrayList<BookShopBannerBean> banners;

	BannerClickListener(AboutActivity activity, ArrayList<BookShopBannerBean> banners) {
		this.activity = activity;
		this.banners = banners;
	}

	@Override
	public void onClick(View v) {
		// banners must hold at least one entry; get(0) throws on an empty list.
		activity.openBannerTarget(activity, banners.get(0), null);
	}
}

/*
 * On a click, opens the first banner's target with source "58", then builds a bookshop_click label
 * formatted with index 0.
 */
package com.belvitia.activity;

import android.view.View;

class TabBooklistBannerClickListener implements View.OnClickListener {
	final TabBooklistActivity activity;

	TabBooklistBannerClickListener(TabBooklistActivity tabbooklistactivity) {
		activity = tabbooklistactivity;
	}

	@Override
	public void onClick(View view) {
		// An empty banner list makes the click do nothing, which keeps get(0) from throwing.
		if (activity.banners.size() > 0) {
			activity.openBannerTarget(activity, activity.banners.get(0), "58");
			com.umeng.a.f.b(activity, "bookshop_click", String.format(
					activity.getString(R.string.bookshop_umeng_point), new Object[] { Integer.valueOf(0) }));
		}
	}
}

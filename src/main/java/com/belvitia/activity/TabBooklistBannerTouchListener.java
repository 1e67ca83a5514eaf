/*
 * On a single touch of the banner pager, opens the banner for the current page, wrapping
 * currentPosition by the page count.
 */
package com.belvitia.activity;

import com.belvitia.widget.MyViewPager;

class TabBooklistBannerTouchListener implements MyViewPager.OnSingleTouchListener {
	final TabBooklistActivity activity;

	TabBooklistBannerTouchListener(TabBooklistActivity tabbooklistactivity) {
		activity = tabbooklistactivity;
	}

	@Override
	public void onSingleTouch() {
		if (activity.banners.size() > 0) {
			// The index is currentPosition modulo the pageViews size; for example, position 7 with
			// 3 pages picks banner 1. An empty pageViews would divide by zero.
			activity.openBannerTarget(activity, activity.banners.get(activity
					.currentPosition % activity.pageViews.size()), "58");
			com.umeng.a.f.b(activity, "bookshop_click", String.format(
					activity.getString(R.string.bookshop_umeng_point), new Object[] { Integer
							.valueOf(activity.currentPosition % activity.pageViews.size()) }));
		}
	}
}

/*
 * Handles a single tap on the banner pager by opening the banner under the current page. The pager
 * position grows without bound, so it is reduced modulo the page count: bannerIndex 7 with 3 pages
 * opens banner 1.
 */
package com.belvitia.blog;

import com.belvitia.activity.R;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.widget.MyViewPager;

/**
 * description: banner点击
 */
class BannerTouchListener9 implements MyViewPager.OnSingleTouchListener {
	final RecommendFragment4 outer;

	BannerTouchListener9(RecommendFragment4 outer) {
		this.outer = outer;
	}

	@Override
	public void onSingleTouch() {
		if (outer.banners.size() > 0) {
			BookShopBannerBean banner = outer.banners.get(outer.bannerIndex
					% outer.bannerViews.size());
			outer.onBannerClick(outer.getActivity(), banner, "");
			com.umeng.a.f.b(outer.getActivity(), "bookshop_click",
					String.format(
							outer.getString(R.string.bookshop_umeng_point),
							outer.bannerIndex % outer.bannerViews.size()));
		}
	}
}

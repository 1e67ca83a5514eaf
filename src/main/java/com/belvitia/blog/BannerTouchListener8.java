/*
 * Single-tap handler for the banner pager. When banners exist, it maps the fragment's ever-growing
 * bannerPosition onto a real page by taking it modulo the banner view count, then opens that
 * banner and passes the same index into the formatted string; for example, position 7 with 3 views
 * gives banner 1.
 */
package com.belvitia.blog;

import com.belvitia.activity.R;
import com.belvitia.widget.MyViewPager;

class BannerTouchListener8 implements MyViewPager.OnSingleTouchListener {
	public BannerTouchListener8(RecommendFragment3 fragment) {
		this.fragment = fragment;
	}

	final RecommendFragment3 fragment;

	@Override
	public void onSingleTouch() {
		if (this.fragment.banners.size() > 0) {
			this.fragment.onBannerClick(this.fragment.getActivity(),
					this.fragment.banners.get(this.fragment.bannerPosition
							% this.fragment.bannerViews.size()), "");
			com.umeng.a.f
					.b(this.fragment.getActivity(), "bookshop_click",
							String.format(
									this.fragment
											.getString(R.string.bookshop_umeng_point),
									this.fragment.bannerPosition
											% this.fragment.bannerViews.size()));
		}
	}

}

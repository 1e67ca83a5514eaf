/*
 * Handles a single tap on the endless banner pager. The ever-growing bannerIndex is wrapped by the
 * number of banner pages to pick the tapped banner, which is opened through
 * fragment.onBannerClick.
 */
package com.belvitia.blog;

import com.belvitia.activity.R;

class BannerTouchListener11 implements
		com.belvitia.widget.MyViewPager.OnSingleTouchListener {
	final RecommendFragment6 fragment;

	BannerTouchListener11(RecommendFragment6 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSingleTouch() {
		if (fragment.banners.size() > 0) {
			// Example: bannerIndex 7 with 3 banner pages picks banner 1, and the same wrapped
			// index is formatted into the point string.
			fragment.onBannerClick(fragment.getActivity(), fragment.banners.get(fragment.bannerIndex
					% fragment.bannerViews.size()), "");
			String umeng_bookshop = String.format(
					fragment.getString(R.string.bookshop_umeng_point), fragment.bannerIndex
							% fragment.bannerViews.size());
			com.umeng.a.f.b(fragment.getActivity(), "bookshop_click",
					umeng_bookshop);
		}
	}
}

/*
 * Sends the banner under the current page to onBannerClick with the tag "90". currentPage wraps by
 * the banner view count, so page 7 with 3 views picks banner 1.
 */
package com.belvitia.blog;

import com.belvitia.widget.MyViewPager;

class SingleTouchBannerListener implements MyViewPager.OnSingleTouchListener {
	final BlogSquareFragment fragment;

	SingleTouchBannerListener(BlogSquareFragment fragment) {
		this.fragment = fragment;
	}

	public void onSingleTouch() {
		if (this.fragment.banners.size() > 0)
			this.fragment.onBannerClick(
					this.fragment.getActivity(),
					this.fragment.banners
							.get(this.fragment.currentPage
									% this.fragment.bannerViews.size()), "90");
	}
}

/*
 * Opens the banner under the pager's current page through onBannerClick on a single tap.
 */
package com.belvitia.blog;

import com.belvitia.widget.MyViewPager;

class BannerSingleTouchListener2 implements MyViewPager.OnSingleTouchListener {
	private final CommunityFragment fragment;

	BannerSingleTouchListener2(CommunityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSingleTouch() {
		if (fragment.banners.size() > 0) {
			// The page number wraps by the size of mListImg, so page 7 with 3 images gives banner
			// 2.
			int index = fragment.currentPage
					% fragment.mListImg.size();
			fragment.onBannerClick(fragment.getActivity(), fragment.banners.get(index), "84");
		}

	}
}

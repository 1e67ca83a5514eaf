/*
 * Single-touch handler for the banner pager. When banners are loaded, it reduces the fragment's
 * current page modulo the banner view count to a banner index, then opens that banner and passes
 * the same index to the click-recording call.
 */
package com.belvitia.blog;

import com.belvitia.activity.R;
import com.belvitia.widget.MyViewPager;

class BannerTouchListener6 implements MyViewPager.OnSingleTouchListener{
	final BookShopFragment5 fragment;

	BannerTouchListener6(BookShopFragment5 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSingleTouch() {
		if(fragment.banners.size()>0){
			// Example: currentPage 7 with 3 banner views gives index 1, the second banner.
			fragment.openBannerTarget(fragment.banners.get(fragment.currentPage%fragment.bannerViews.size()));
			com.umeng.a.f.b(fragment.getActivity(), "bookshop_click",
					String.format(fragment.getString(R.string.bookshop_umeng_point),
							Integer.valueOf(fragment.currentPage%fragment.bannerViews.size())));
		}
	}
	
}

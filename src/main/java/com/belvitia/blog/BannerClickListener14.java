/*
 * Handles a tap on the single top banner image. When a banner is loaded, it opens the first one
 * through fragment.onBannerClick and formats index 0 into the bookshop_umeng_point string for
 * com.umeng.a.f.b.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;

class BannerClickListener14 implements View.OnClickListener {
	final RecommendFragment6 fragment;

	BannerClickListener14(RecommendFragment6 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.banners.size() > 0) {
			fragment.onBannerClick(fragment.getActivity(), fragment.banners.get(0), "");
			String umeng_bookshop = String.format(
					fragment.getString(R.string.bookshop_umeng_point), 0);
			com.umeng.a.f.b(fragment.getActivity(), "bookshop_click",
					umeng_bookshop);
		}
	}
}

/*
 * Handles taps on the static top image shown when there is only one banner: opens banner 0 through
 * onBannerClick and passes index 0 into the formatted bookshop_umeng_point string.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.BookShopBannerBean;

/**
 * description: banner点击
 */
class BannerClickListener12 implements View.OnClickListener {
	final RecommendFragment4 outer;

	BannerClickListener12(RecommendFragment4 outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		if (outer.banners.size() > 0) {
			BookShopBannerBean banner = outer.banners.get(0);
			outer.onBannerClick(outer.getActivity(), banner, "");
			com.umeng.a.f.b(outer.getActivity(), "bookshop_click",
					String.format(
							outer.getString(R.string.bookshop_umeng_point), 0));
		}
	}
}

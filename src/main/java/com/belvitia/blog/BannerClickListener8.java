/*
 * Handles taps on the static top image shown when there is one banner, so it always opens banner 0
 * and reports index 0.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;
import com.umeng.a.f;

	class BannerClickListener8 implements View.OnClickListener{
    final BookShopFragment3 fragment;

    BannerClickListener8(BookShopFragment3 fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// The size check guards against an empty banner list.
			if (fragment.banners.size() > 0) {
				fragment.onBannerClick(fragment.getActivity(), fragment.banners.get(0),"33");
				f.b(fragment.getActivity(), "bookshop_click", String.format(fragment.getString(R.string.bookshop_umeng_point),0));
			}
		}
	}

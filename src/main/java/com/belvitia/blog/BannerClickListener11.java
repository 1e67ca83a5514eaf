/*
 * Click handler for the single static banner image: when the fragment holds at least one banner,
 * it opens the first one through onBannerClick and passes index 0 into the formatted string given
 * to com.umeng.a.f.b.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;

class BannerClickListener11 implements View.OnClickListener {
	final RecommendFragment3 fragment;

	public BannerClickListener11(RecommendFragment3 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		if (this.fragment.banners.size() > 0) {
			this.fragment.onBannerClick(this.fragment.getActivity(),
					this.fragment.banners.get(0), "");
			com.umeng.a.f
					.b(this.fragment.getActivity(), "bookshop_click",
							String.format(
									this.fragment
											.getString(R.string.bookshop_umeng_point),
											0));
		}
	}
}

/*
 * Opens the community fragment's first banner through onBannerClick on a click, and does nothing
 * while the banners list is empty.
 */
package com.belvitia.blog;

import android.view.View;
import android.view.View.OnClickListener;

class BannerClickListener3 implements OnClickListener {
	private final CommunityFragment fragment;

	BannerClickListener3(CommunityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.banners.size() > 0)
			fragment.onBannerClick(fragment.getActivity(), fragment.banners.get(0), "84");
	}
}

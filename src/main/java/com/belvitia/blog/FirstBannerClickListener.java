/*
 * On a click, sends the first entry of the fragment's banners to onBannerClick with the tag "90";
 * nothing happens while that list is empty.
 */
package com.belvitia.blog;

import android.view.View;

class FirstBannerClickListener implements View.OnClickListener {
	final BlogSquareFragment fragment;

	FirstBannerClickListener(BlogSquareFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View view) {
		if (this.fragment.banners.size() > 0)
			this.fragment.onBannerClick(this.fragment.getActivity(),
					this.fragment.banners.get(0), "90");
	}
}

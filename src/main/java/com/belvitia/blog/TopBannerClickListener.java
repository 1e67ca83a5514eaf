/*
 * Click handler that opens the first banner's target through the fragment when at least one banner
 * is loaded, and passes index 0 to the click-recording call.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;

class TopBannerClickListener implements View.OnClickListener{
	final BookShopFragment5 fragment;

	TopBannerClickListener(BookShopFragment5 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if(fragment.banners.size()>0){
			fragment.openBannerTarget(fragment.banners.get(0));
			com.umeng.a.f.b(fragment.getActivity(), "bookshop_click",
					String.format(fragment.getString(R.string.bookshop_umeng_point),Integer.valueOf(0)));
		}
	}
	
}

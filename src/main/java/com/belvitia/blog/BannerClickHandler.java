/*
 * On a single touch of the banner pager, passes the banner at the current position to the
 * fragment's banner click handler. The position is wrapped modulo the page count. The same index
 * is then formatted into a string resource for one further call.
 */
package com.belvitia.blog;

import com.belvitia.activity.R;
import com.belvitia.widget.MyViewPager;

class BannerClickHandler implements MyViewPager.OnSingleTouchListener{
	final BookShopFragment fragment;

	BannerClickHandler(BookShopFragment fragment1) {
		fragment = fragment1;
	}

	@Override
	public void onSingleTouch() {
		// Touches do nothing while the banner list is empty. For example, position 7 with 3 pages
		// selects banner 1.
		if(fragment.bannerList.size() > 0){
			fragment.onBannerClick(fragment.getActivity(), fragment.bannerList.get(fragment.currentPosition % fragment.pageViews.size()), "19");
			com.umeng.a.f.b(fragment.getActivity(), "bookshop_click", String.format(fragment.getString(R.string.bookshop_umeng_point), new Object[] {
					Integer.valueOf(fragment.currentPosition % fragment.pageViews.size())
			}));
		}
	}
}

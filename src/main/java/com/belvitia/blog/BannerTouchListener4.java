/*
 * Handles a single tap on the banner pager by opening the banner under the current page and
 * reporting its index.
 */
package com.belvitia.blog;

import com.belvitia.activity.R;
import com.belvitia.widget.MyViewPager;
import com.umeng.a.f;

class BannerTouchListener4 implements MyViewPager.OnSingleTouchListener {
    final BookShopFragment3 fragment;

    BannerTouchListener4(BookShopFragment3 fragment) {
        this.fragment = fragment;
    }

    public void onSingleTouch() {
        if (fragment.banners.size() > 0) {
            // The raw pager position is wrapped to a banner index, e.g. currentPage 7 with 3 pages
            // opens banner 1, and the same index fills the format string passed to f.b.
            this.fragment.onBannerClick(this.fragment.getActivity(), this.fragment.banners.get(this.fragment.currentPage % this.fragment.pageViews.size()), "33");
            f.b(this.fragment.getActivity(), "bookshop_click", String.format(this.fragment.getString(R.string.bookshop_umeng_point), new Object[]{Integer.valueOf(this.fragment.currentPage % this.fragment.pageViews.size())}));
        }
    }
}

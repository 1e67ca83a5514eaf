/*
 * Single-tap handler for the banner pager. It folds the growing bannerIndex back to a real banner
 * with a modulo over the page count, opens that banner and passes its position to com.umeng.a.f.b.
 */
package com.belvitia.blog;

import com.belvitia.activity.R;
import com.belvitia.widget.MyViewPager;

class BannerTouchListener10 implements MyViewPager.OnSingleTouchListener {
    final RecommendFragment5 fragment;
    
    BannerTouchListener10(RecommendFragment5 fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onSingleTouch() {
        if(fragment.banners.size() > 0) {
            // Example: with 3 banner views and bannerIndex 7, banner 1 is opened and reported.
            fragment.onBannerClick(fragment.getActivity(), fragment.banners.get(fragment.bannerIndex
                    % fragment.bannerViews.size()), "");
            com.umeng.a.f.b(fragment.getActivity(), "bookshop_click", String.format(
                    fragment.getString(R.string.bookshop_umeng_point),
                    Integer.valueOf(fragment.bannerIndex % fragment.bannerViews.size())));
        }
    }
}

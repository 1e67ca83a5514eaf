/*
 * Opens the banner stored as a clicked view's tag through the fragment's onBannerClick.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.BookShopBannerBean;

class BannerClickListener6 implements View.OnClickListener {
    final RecommendFragment fragment;

    BannerClickListener6(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // The view's tag must be a BookShopBannerBean or null; a null tag does nothing.
        BookShopBannerBean banner = (BookShopBannerBean) v.getTag();
        if (banner != null) {
            fragment.onBannerClick(fragment.getActivity(), banner, "9");
        }
    }
}

/*
 * Handles a click by passing the fragment's first banner, with the tag "65", to onBannerClick;
 * while the banner list is empty the click does nothing.
 */
package com.belvitia.blog;

import android.view.View;

class BannerClickListener4 implements View.OnClickListener {
    final WeiboListFragment fragment;

    BannerClickListener4(WeiboListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.bannerList.size() > 0) 
            fragment.onBannerClick(fragment.getActivity(), 
                    fragment.bannerList.get(0), "65");
    }
}

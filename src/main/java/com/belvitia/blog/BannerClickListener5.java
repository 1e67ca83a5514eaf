/*
 * Click handler that opens the first banner of CommunityCircleFragment's list through
 * onBannerClick, passing an empty string as the third argument.
 */
package com.belvitia.blog;

import android.view.View;

class BannerClickListener5 implements View.OnClickListener {
    final CommunityCircleFragment fragment;

    BannerClickListener5(CommunityCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // This check keeps get(0) from throwing while the list is empty.
        if (this.fragment.bannerList.size() > 0) {
            this.fragment.onBannerClick(this.fragment.getActivity(), this.fragment.bannerList.get(0), "");
        }
    }
}

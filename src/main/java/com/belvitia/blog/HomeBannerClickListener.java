/*
 * Click handler that opens the first banner of CommunityComicFragment's list through onBannerClick
 * with an empty third argument, doing nothing while the list is empty.
 */
package com.belvitia.blog;

import android.view.View;

class HomeBannerClickListener implements View.OnClickListener {
    final CommunityComicFragment fragment;

    HomeBannerClickListener(CommunityComicFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.bannerList.size() > 0) {
            this.fragment.onBannerClick(this.fragment.getActivity(), this.fragment.bannerList.get(0), "");
        }
    }
}

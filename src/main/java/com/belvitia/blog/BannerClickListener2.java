/*
 * Click handler that always opens the first banner of a BlogTabFragment through its onBannerClick,
 * passing the literal tag "66".
 */
package com.belvitia.blog;

import android.view.View;

class BannerClickListener2 implements View.OnClickListener {
    
    final BlogTabFragment owner;
    
    BannerClickListener2(BlogTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Guards get(0), which would throw on an empty bannerList.
        if (this.owner.bannerList.size() > 0) {
            this.owner.onBannerClick(this.owner.getActivity(), this.owner.bannerList.get(0), "66");
        }
    }
}

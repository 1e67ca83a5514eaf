package com.belvitia.blog;

import com.belvitia.widget.MyViewPager;

class HomeBannerTouchListener implements MyViewPager.OnSingleTouchListener {
    final CommunityComicFragment this$0;

    HomeBannerTouchListener(CommunityComicFragment homeFragment) {
        this.this$0 = homeFragment;
    }

    @Override
    public void onSingleTouch() {
        if (this.this$0.bannerList.size() > 0) {
            this.this$0.onBannerClick(this.this$0.getActivity(), this.this$0.bannerList.get(this.this$0.bannerIndex % this.this$0.bannerViews.size()), "");
        }
    }
}

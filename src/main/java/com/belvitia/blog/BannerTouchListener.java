package com.belvitia.blog;

import com.belvitia.widget.MyViewPager;

class BannerTouchListener implements MyViewPager.OnSingleTouchListener {
    final CommunityCircleFragment this$0;

    BannerTouchListener(CommunityCircleFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public void onSingleTouch() {
        if (this.this$0.bannerList.size() > 0) {
            this.this$0.onBannerClick(this.this$0.getActivity(), this.this$0.bannerList.get(this.this$0.currentBannerIndex % this.this$0.bannerViews.size()), "");
        }
    }
}

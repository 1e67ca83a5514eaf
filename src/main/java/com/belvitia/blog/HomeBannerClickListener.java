package com.belvitia.blog;

import android.view.View;

class HomeBannerClickListener implements View.OnClickListener {
    final CommunityComicFragment this$0;

    HomeBannerClickListener(CommunityComicFragment homeFragment) {
        this.this$0 = homeFragment;
    }

    @Override
    public void onClick(View v) {
        if (this.this$0.bannerList.size() > 0) {
            this.this$0.onBannerClick(this.this$0.getActivity(), this.this$0.bannerList.get(0), "");
        }
    }
}

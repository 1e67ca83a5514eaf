package com.belvitia.blog;

import android.view.View;

class BannerClickListener5 implements View.OnClickListener {
    final CommunityCircleFragment this$0;

    BannerClickListener5(CommunityCircleFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.this$0.bannerList.size() > 0) {
            this.this$0.onBannerClick(this.this$0.getActivity(), this.this$0.bannerList.get(0), "");
        }
    }
}

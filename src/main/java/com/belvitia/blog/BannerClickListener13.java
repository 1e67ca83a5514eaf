/*
 * Click handler for the single top image. If a banner is loaded, it opens the first one and calls
 * com.umeng.a.f.b with bookshop_click and position 0 formatted into bookshop_umeng_point.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;

class BannerClickListener13 implements View.OnClickListener {
    final RecommendFragment5 fragment;
    
    BannerClickListener13(RecommendFragment5 fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        if(fragment.banners.size() > 0) {
            fragment.onBannerClick(fragment.getActivity(), fragment.banners.get(0), "");
            com.umeng.a.f.b(fragment.getActivity(), "bookshop_click", String.format(
                    fragment.getString(R.string.bookshop_umeng_point), Integer.valueOf(0)));
        }
    }
}

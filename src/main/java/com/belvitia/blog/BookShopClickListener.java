/*
 * Opens BookShopFragment's first banner through onBannerClick with the code "19", then calls
 * com.umeng.a.f.b with the key "bookshop_click" and the bookshop_umeng_point string formatted with
 * index 0.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;

class BookShopClickListener implements View.OnClickListener {
    final BookShopFragment fragment;

    BookShopClickListener(BookShopFragment bookShopFragment) {
        this.fragment = bookShopFragment;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens while the list is empty, so get(0) cannot throw.
        if (this.fragment.bannerList.size() > 0) {
            this.fragment.onBannerClick(this.fragment.getActivity(), this.fragment.bannerList.get(0), "19");
            com.umeng.a.f.b(this.fragment.getActivity(), "bookshop_click", String.format(this.fragment.getString(R.string.bookshop_umeng_point), new Object[]{Integer.valueOf(0)}));
        }
    }
}

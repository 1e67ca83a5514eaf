/*
 * Click handler for one banner image in BookDetailFragment's list. It calls com.umeng.a.f.b with
 * an event id and the activity-detail string, hands the banner to the fragment's onBannerClick
 * with an empty third argument, then calls com.a.a.g.d.a with the banner name.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.BookShopBannerBean;

class BannerClickListener implements View.OnClickListener {
    final BookDetailFragment.BannerAdapter adapter;
    final BookShopBannerBean banner;


   BannerClickListener(BookDetailFragment.BannerAdapter bannerAdapter, BookShopBannerBean bookShopBannerBean) {
         adapter = bannerAdapter;
        banner = bookShopBannerBean;

    }

    public void onClick(View view) {
        com.umeng.a.f.b(adapter.owner.getActivity(), "bookdetial_new_2",adapter.owner.getString(R.string.bookdetail_new_activity_detail));
        adapter.owner.onBannerClick(adapter.owner.getActivity(), banner, "");
        com.a.a.g.d.a("bean.name = " + banner.name);
    }
}

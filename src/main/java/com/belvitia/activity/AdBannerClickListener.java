/*
 * Click handler for the reader's ad banner. It calls f.b with the read-ad string, then opens the
 * first banner in the list through the activity's openBannerTarget, passing null as the last
 * argument.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.BookShopBannerBean;
import com.umeng.a.f;

import java.util.List;

class AdBannerClickListener implements View.OnClickListener {
    final ComicLandscapeViewActivity activity;
    final List banners;

    AdBannerClickListener(ComicLandscapeViewActivity activity, List banners) {
        this.activity = activity;
        this.banners = banners;
    }

    @Override
    public void onClick(View v) {
        f.b(this.activity, "advertisement", this.activity.getString(R.string.umeng_read_ad));
        // The banner list must hold at least one entry, and only the entry at index 0 is ever
        // opened.
        this.activity.openBannerTarget(this.activity, (BookShopBannerBean) this.banners.get(0), null);
    }
}

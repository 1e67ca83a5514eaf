/*
 * Opens the banner at the tapped position of CategoryCircleActivity's bannerList through
 * openBannerTarget, and does nothing while the list is null.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.BookShopBannerBean;
import com.umeng.a.f;

class CategoryCircleItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryCircleActivity activity;

    CategoryCircleItemClickListener(CategoryCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.bannerList == null) {
            return;
        }

        // Positions past the end of the list are ignored; for example, with 3 banners, position 3
        // does nothing.
        if (activity.bannerList.size() > position) {
            final BookShopBannerBean bean = activity.bannerList.get(position);
            activity.openBannerTarget(activity, bean,
                    null);
            // Only positions 0 to 19 pass "search_cycle_click" to f.b, with a label such as "item
            // 5".
            if (position < 20) {
                f.b(activity, "search_cycle_click", "item "
                        + position);
            }
        }
    }
}

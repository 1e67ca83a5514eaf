/*
 * Merges the result of an ad load into the end page's banner list, where placeholder entries carry
 * targetmethod "11" and targetargument "bd|001". On failure every placeholder is removed. On
 * success the placeholders are filled in order with each ad's image URL and title, and any
 * placeholders beyond the ad count are dropped. Both paths finish with showBanner, and both do
 * nothing when the banner list is null or empty.
 */
package com.belvitia.activity;

import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdLoadListener;
import com.belvitia.bean.BookShopBannerBean;

import java.util.Iterator;
import java.util.List;

class EndPageBaiduAdListener implements AdLoadListener {
    final EndPageActivity activity;

    EndPageBaiduAdListener(EndPageActivity endPageActivity) {
        this.activity = endPageActivity;
    }

    @Override // com.belvitia.advert.AdLoadListener
    public void adLoadFail(int resultCode) {
        if (this.activity.bannerList != null && this.activity.bannerList.size() != 0) {
            Iterator<BookShopBannerBean> it = this.activity.bannerList.iterator();
            while (it.hasNext()) {
                BookShopBannerBean bookShopBannerBean = it.next();
                if ("11".equals(bookShopBannerBean.targetmethod) && "bd|001".equals(bookShopBannerBean.targetargument)) {
                    it.remove();
                }
            }
            this.activity.showBanner();
        }
    }

    @Override // com.belvitia.advert.AdLoadListener
    public void adLoadComplete(List<Object> list) {
        // A null or empty ad list leaves the banners untouched and skips showBanner.
        if (list != null && !list.isEmpty()) {
            this.activity.baiduAds = list;
            int size = this.activity.baiduAds.size();
            if (this.activity.bannerList != null && !this.activity.bannerList.isEmpty()) {
                Iterator<BookShopBannerBean> it = this.activity.bannerList.iterator();
                int i = 0;
                while (it.hasNext()) {
                    BookShopBannerBean bookShopBannerBean = it.next();
                    // Example with 2 ads and 3 placeholders: the first two get ads 0 and 1 and the
                    // third is removed. If there are more ads than banner entries, nothing is
                    // filled or removed, but showBanner still runs.
                    if ("11".equals(bookShopBannerBean.targetmethod) && "bd|001".equals(bookShopBannerBean.targetargument) && size <= this.activity.bannerList.size()) {
                        if (i < size) {
                            // Each loaded object is cast to AdBean.
                            AdBean adBean = (AdBean) list.get(i);
                            bookShopBannerBean.imageurl = adBean.imageUrl;
                            bookShopBannerBean.title = adBean.title;
                            i++;
                        } else {
                            it.remove();
                        }
                    }
                }
                this.activity.showBanner();
            }
        }
    }
}

/*
 * Edits fragment.bannerList in place after an ad load for the banner. Entries whose targetmethod
 * is "11" and targetargument is "bd|001" serve as slots. A failure deletes every slot, and a
 * success copies each loaded AdBean's image URL and title into the slots in list order. Each path
 * then calls fragment.showBanner(), unless it returns early on an empty list or empty result.
 */
package com.belvitia.blog;

import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdLoadListener;
import com.belvitia.bean.BookShopBannerBean;

import java.util.Iterator;
import java.util.List;

class BaiduBannerAdListener implements AdLoadListener {
    final RecommendFragment2 fragment;

    BaiduBannerAdListener(final RecommendFragment2 fragment) {
        this.fragment = fragment;
    }

    public void adLoadFail(final int resultCode) {
        if (this.fragment.bannerList == null || this.fragment.bannerList.size() == 0) {
            return;
        }
        // Drop the Baidu ad placeholders from the banner
        final Iterator iterator = this.fragment.bannerList.iterator();
        while (iterator.hasNext()) {
            final BookShopBannerBean bookShopBannerBean = (BookShopBannerBean) iterator.next();
            if ("11".equals(bookShopBannerBean.targetmethod) && "bd|001".equals(bookShopBannerBean.targetargument)) {
                // Removing through the iterator lets the list shrink during the walk without a
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
        this.fragment.showBanner();
    }

    public void adLoadComplete(final List<Object> baiduBannerAdList) {
        if (baiduBannerAdList == null || baiduBannerAdList.isEmpty()) {
            return;
        }
        // The ads are stored on the fragment before the banner-list check, so they are kept even
        // when there are no slots to fill yet.
        this.fragment.baiduBannerAdList = baiduBannerAdList;
        final int size = this.fragment.baiduBannerAdList.size();
        if (this.fragment.bannerList == null || this.fragment.bannerList.isEmpty()) {
            return;
        }
        // Fill the placeholders with the loaded ads in order; placeholders beyond the ad count are removed
        int n = 0;
        final Iterator iterator = this.fragment.bannerList.iterator();
        while (iterator.hasNext()) {
            final BookShopBannerBean bookShopBannerBean = (BookShopBannerBean) iterator.next();
            // The size test reads the live list length, which drops as slots are removed. Example:
            // with 3 ads and a 2-item list, the test fails for every entry, so nothing is filled
            // or removed.
            if ("11".equals(bookShopBannerBean.targetmethod) && "bd|001".equals(bookShopBannerBean.targetargument) && size <= this.fragment.bannerList.size()) {
                if (n < size) {
                    final AdBean adBean = (AdBean) baiduBannerAdList.get(n);
                    bookShopBannerBean.imageurl = adBean.imageUrl;
                    bookShopBannerBean.title = adBean.title;
                    ++n;
                }
                else {
                    iterator.remove();
                }
            }
        }
        this.fragment.showBanner();
    }
}

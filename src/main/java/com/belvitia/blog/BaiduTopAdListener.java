/*
 * Edits fragment.bannerList in place after an ad load for the top banner. Entries with
 * targetmethod "11" and targetargument "bd|001" serve as slots. A failure removes every slot, and
 * a success copies each AdBean's image URL and title into the slots in list order. Each path then
 * calls fragment.showBanner(), unless it returns early on empty input.
 */
package com.belvitia.blog;

import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdLoadListener;
import com.belvitia.bean.BookShopBannerBean;

import java.util.Iterator;
import java.util.List;

class BaiduTopAdListener implements AdLoadListener {
    final RecommendFragment2 fragment;

    BaiduTopAdListener(final RecommendFragment2 fragment) {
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
                // Deleting through the iterator is what allows entries to be removed while the
                // loop is still walking bannerList.
                iterator.remove();
            }
        }
        this.fragment.showBanner();
    }

    public void adLoadComplete(final List<Object> baiduBannerAdList) {
        if (baiduBannerAdList == null || baiduBannerAdList.isEmpty()) {
            return;
        }
        // The ads are saved on the fragment ahead of the bannerList check, so they persist even if
        // there are no slots yet.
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
            // bannerList.size() is read on each pass and falls as slots are removed. Example: 3
            // ads against a 2-item list never pass this test, so those slots keep their contents.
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

/*
 * Edits fragment.bannerList in place after an ad load for the top banner. Entries with
 * targetmethod "11" and targetargument "gdt|001" serve as slots. A failure deletes every slot, and
 * a success copies each AdBean's image URL and title into the slots in list order. The failure
 * path always ends in showBanner(); the success path skips it on empty ads or an empty banner
 * list.
 */
package com.belvitia.blog;

import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdLoadListener;
import com.belvitia.bean.BookShopBannerBean;

import java.util.Iterator;
import java.util.List;

class GdtTopAdListener implements AdLoadListener {
    final RecommendFragment2 fragment;

    GdtTopAdListener(final RecommendFragment2 fragment) {
        this.fragment = fragment;
    }

    public void adLoadFail(final int resultCode) {
        if (this.fragment.bannerList != null && this.fragment.bannerList.size() != 0) {
            // Drop the GDT ad placeholders from the banner
            final Iterator iterator = this.fragment.bannerList.iterator();
            while (iterator.hasNext()) {
                final BookShopBannerBean bookShopBannerBean = (BookShopBannerBean) iterator.next();
                if ("11".equals(bookShopBannerBean.targetmethod) && "gdt|001".equals(bookShopBannerBean.targetargument)) {
                    // Removal goes through the iterator so the list can shrink while it is being
                    // walked.
                    iterator.remove();
                }
            }
        }
        // Runs even when bannerList is null or empty, so the banner is redrawn on every failure.
        this.fragment.showBanner();
    }

    public void adLoadComplete(final List<Object> gdtBannerAdList) {
        if (gdtBannerAdList == null || gdtBannerAdList.isEmpty()) {
            return;
        }
        // gdtBannerAdList is saved before bannerList is checked, so the ads are kept even when
        // there is nothing to fill.
        this.fragment.gdtBannerAdList = gdtBannerAdList;
        final int size = this.fragment.gdtBannerAdList.size();
        if (this.fragment.bannerList == null || this.fragment.bannerList.isEmpty()) {
            return;
        }
        // Fill the placeholders with the loaded ads in order; placeholders beyond the ad count are removed
        int n = 0;
        final Iterator iterator = this.fragment.bannerList.iterator();
        while (iterator.hasNext()) {
            final BookShopBannerBean bookShopBannerBean = (BookShopBannerBean) iterator.next();
            // bannerList.size() is the current length, which drops as slots go. Example: 2 ads
            // against a 1-item list never pass this test, so nothing changes.
            if ("11".equals(bookShopBannerBean.targetmethod) && "gdt|001".equals(bookShopBannerBean.targetargument) && size <= this.fragment.bannerList.size()) {
                if (n < size) {
                    final AdBean adBean = (AdBean) gdtBannerAdList.get(n);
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

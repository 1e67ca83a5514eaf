/*
 * Puts GDT SDK ads into the recommendation banner. On completion it saves the ads on the fragment
 * and fills each GDT slot in adBanners, in order, with one ad's image URL and title. It then
 * inserts the slot into fragment.banners at the slot's recorded server index and lets the fragment
 * rebuild the pager.
 */
package com.belvitia.blog;

import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdLoadListener;
import com.belvitia.bean.BookShopBannerBean;

import java.util.Iterator;
import java.util.List;

class GdtAdLoadListener4 implements AdLoadListener {
    final RecommendFragment fragment;

    GdtAdLoadListener4(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A failed load changes nothing, so GDT slots never reach banners and get no page.
     */
    @Override
    public void adLoadFail(int what)
    {
    }

    @Override
    public void adLoadComplete(List<Object> response)
    {
        if (response != null && !response.isEmpty()) {
            fragment.gdtAds = response;
            int nativeAdDataRefLstSize = fragment.gdtAds.size();
            if (fragment.adBanners != null && !fragment.adBanners.isEmpty()) {
                boolean isad;
                String targetmethod;
                int gdtIndex = 0;
                Iterator<BookShopBannerBean> iterator = fragment.adBanners.iterator();
                while (iterator.hasNext()) {
                    BookShopBannerBean book = iterator.next();
                    isad = false;
                    targetmethod = book.targetmethod;
                    if ("11".equals(targetmethod)) {
                        if ("gdt|001".equals(book.targetargument)) {
                            isad = true;
                        }
                    }
                    if (isad) {
                        // The check compares the ad count with all ad slots, Baidu included.
                        // Example: 2 GDT slots with 1 ad fills the first slot and removes the
                        // second from adBanners.
                        if (nativeAdDataRefLstSize <= fragment.adBanners.size()) {
                            if (gdtIndex < nativeAdDataRefLstSize) {
                                AdBean adBean = (AdBean) response.get(gdtIndex);
                                book.imageurl = adBean.imageUrl;
                                book.title = adBean.title;
                                // Inserting at bannerIndex restores the server order because
                                // adBanners is walked in that order.
                                fragment.banners.add(book.bannerIndex, book);
                                gdtIndex++;
                            }
                            else {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
        // Called whether or not ads came back; it rebuilds only if banners has entries.
        fragment.showBannersIfReady();
    }
}

/*
 * Puts Baidu SDK ads into the recommendation banner. When ads arrive they are stored on the
 * fragment, and each ad's image and title are copied into the next Baidu slot in adBanners. That
 * slot is then inserted into fragment.banners at its server index, and the fragment is asked to
 * rebuild the pager.
 */
package com.belvitia.blog;

import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdLoadListener;
import com.belvitia.bean.BookShopBannerBean;

import java.util.Iterator;
import java.util.List;

class BaiduAdLoadListener2 implements AdLoadListener {
    final RecommendFragment fragment;

    BaiduAdLoadListener2(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * On failure nothing is touched, so the Baidu slots stay out of banners and the pager shows
     * only what it already had.
     */
    @Override
    public void adLoadFail(int what)
    {
    }

    @Override
    public void adLoadComplete(List<Object> response)
    {
        if (response != null && !response.isEmpty()) {
            fragment.baiduAds = response;
            int nativeAdDataRefLstSize = fragment.baiduAds.size();
            if (fragment.adBanners != null && !fragment.adBanners.isEmpty()) {
                boolean isad;
                String targetmethod;
                int baiduindex = 0;
                Iterator<BookShopBannerBean> iterator = fragment.adBanners.iterator();
                while (iterator.hasNext()) {
                    BookShopBannerBean book = iterator.next();
                    isad = false;
                    targetmethod = book.targetmethod;
                    if ("11".equals(targetmethod)) {
                        if ("bd|001".equals(book.targetargument)) {
                            isad = true;
                        }
                    }
                    if (isad) {
                        // Slots are filled only when the ad count is no larger than the number of
                        // ad slots of both networks together. Example: 3 Baidu slots and 2 ads
                        // fill the first two slots and remove the third from adBanners.
                        if (nativeAdDataRefLstSize <= fragment.adBanners.size()) {
                            if (baiduindex < nativeAdDataRefLstSize) {
                                AdBean adBean = (AdBean) response.get(baiduindex);
                                book.imageurl = adBean.imageUrl;
                                book.title = adBean.title;
                                // bannerIndex is the slot's position in the server list, so
                                // inserting in list order restores it. Example: [plain, plain]
                                // plus a slot at 1 gives [plain, ad, plain].
                                fragment.banners.add(book.bannerIndex, book);
                                baiduindex++;
                            }
                            else {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
        // Runs even for an empty or null response and rebuilds the pager whenever banners is
        // non-empty.
        fragment.showBannersIfReady();
    }
}

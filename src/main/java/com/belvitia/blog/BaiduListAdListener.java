/*
 * Edits fragment.listBanners in place after an ad load for the list. Entries with targetmethod
 * "11" and targetargument "bd|001" serve as slots. A failure deletes every slot, and a success
 * writes each loaded AdBean's image URL and title into the slots in list order. Each path then
 * calls fragment.refreshList(), unless it returns early on an empty list or empty result.
 */
package com.belvitia.blog;

import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdLoadListener;
import com.belvitia.bean.BookShopBannerBean;

import java.util.Iterator;
import java.util.List;

class BaiduListAdListener implements AdLoadListener {
    final RecommendFragment2 fragment;

    BaiduListAdListener(final RecommendFragment2 fragment) {
        this.fragment = fragment;
    }

    public void adLoadFail(final int resultCode) {
        if (this.fragment.listBanners == null || this.fragment.listBanners.size() == 0) {
            return;
        }
        // Drop the Baidu ad placeholders from the list
        final Iterator iterator = this.fragment.listBanners.iterator();
        while (iterator.hasNext()) {
            final BookShopBannerBean bookShopBannerBean = (BookShopBannerBean) iterator.next();
            if ("11".equals(bookShopBannerBean.targetmethod) && "bd|001".equals(bookShopBannerBean.targetargument)) {
                // The iterator's remove keeps the walk valid while entries are deleted;
                // List.remove here would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
        this.fragment.refreshList();
    }

    public void adLoadComplete(final List<Object> pendingBaiduList) {
        if (pendingBaiduList == null || pendingBaiduList.isEmpty()) {
            return;
        }
        // pendingBaiduList is set before listBanners is checked, so the loaded ads stay on the
        // fragment even when there is nothing to fill.
        this.fragment.pendingBaiduList = pendingBaiduList;
        final int size = this.fragment.pendingBaiduList.size();
        if (this.fragment.listBanners == null || this.fragment.listBanners.isEmpty()) {
            return;
        }
        // Fill the placeholders with the loaded ads in order; placeholders beyond the ad count are removed
        int n = 0;
        final Iterator iterator = this.fragment.listBanners.iterator();
        while (iterator.hasNext()) {
            final BookShopBannerBean bookShopBannerBean = (BookShopBannerBean) iterator.next();
            // The comparison uses the current listBanners length, which shrinks as slots are
            // dropped. Example: 2 ads against a 5-item list with 3 slots fills the first two slots
            // and removes the third.
            if ("11".equals(bookShopBannerBean.targetmethod) && "bd|001".equals(bookShopBannerBean.targetargument) && size <= this.fragment.listBanners.size()) {
                if (n < size) {
                    final AdBean adBean = (AdBean) pendingBaiduList.get(n);
                    bookShopBannerBean.imageurl = adBean.imageUrl;
                    bookShopBannerBean.title = adBean.title;
                    ++n;
                }
                else {
                    iterator.remove();
                }
            }
        }
        this.fragment.refreshList();
    }
}

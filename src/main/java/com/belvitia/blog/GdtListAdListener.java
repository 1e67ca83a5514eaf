/*
 * Edits fragment.listBanners in place after an ad load for the list. Entries with targetmethod
 * "11" and targetargument "gdt|001" serve as slots. A failure removes every slot, and a success
 * copies each AdBean's image URL and title into the slots in order. The success path calls
 * fragment.refreshList() only after filling; it returns early on empty ads or an empty list.
 */
package com.belvitia.blog;

import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdLoadListener;
import com.belvitia.bean.BookShopBannerBean;

import java.util.Iterator;
import java.util.List;

class GdtListAdListener implements AdLoadListener {
    final RecommendFragment2 fragment;

    GdtListAdListener(final RecommendFragment2 fragment) {
        this.fragment = fragment;
    }

    public void adLoadFail(final int resultCode) {
        if (this.fragment.listBanners != null && this.fragment.listBanners.size() != 0) {
            // Drop the GDT ad placeholders from the list
            final Iterator iterator = this.fragment.listBanners.iterator();
            while (iterator.hasNext()) {
                final BookShopBannerBean bookShopBannerBean = (BookShopBannerBean) iterator.next();
                if ("11".equals(bookShopBannerBean.targetmethod) && "gdt|001".equals(bookShopBannerBean.targetargument)) {
                    // The iterator's remove keeps the traversal valid while slots are taken out.
                    iterator.remove();
                }
            }
        }
        // Unlike the success path, this refresh runs even when listBanners is null or empty.
        this.fragment.refreshList();
    }

    public void adLoadComplete(final List<Object> pendingGdtList) {
        if (pendingGdtList == null || pendingGdtList.isEmpty()) {
            return;
        }
        // pendingGdtList is assigned before listBanners is checked, so the ads stay on the
        // fragment even when no slot exists.
        this.fragment.pendingGdtList = pendingGdtList;
        final int size = this.fragment.pendingGdtList.size();
        if (this.fragment.listBanners == null || this.fragment.listBanners.isEmpty()) {
            return;
        }
        // Fill the placeholders with the loaded ads in order; placeholders beyond the ad count are removed
        int n = 0;
        final Iterator iterator = this.fragment.listBanners.iterator();
        while (iterator.hasNext()) {
            final BookShopBannerBean bookShopBannerBean = (BookShopBannerBean) iterator.next();
            // The live listBanners length is compared on every entry. Example: 1 ad against a
            // 3-item list with 2 slots fills the first slot and removes the second.
            if ("11".equals(bookShopBannerBean.targetmethod) && "gdt|001".equals(bookShopBannerBean.targetargument) && size <= this.fragment.listBanners.size()) {
                if (n < size) {
                    final AdBean adBean = (AdBean) pendingGdtList.get(n);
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

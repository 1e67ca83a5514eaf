package com.belvitia.blog;

import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdLoadListener;
import com.belvitia.bean.GetproadBean;

import java.util.Iterator;
import java.util.List;

/**
 * Same flow as the Baidu listener, but for GDT ads: placeholders are products with targetmethod
 * "11" and targetargument "gdt|001". Failure removes them all and reloads collections. Success
 * fills them in order from the loaded beans, drops extras, saves the products and gives the beans
 * to the active adapter as top ads.
 */
class GdtAdLoadListener3 implements AdLoadListener {
    final CollectionFragment2 fragment;

    GdtAdLoadListener3(CollectionFragment2 collectionFragment) {
        this.fragment = collectionFragment;
    }

    @Override
    // com.belvitia.advert.AdLoadListener
    public void adLoadFail(int resultCode) {
        // Nothing happens, not even a reload, when adProducts is null or empty.
        if (this.fragment.adProducts != null && this.fragment.adProducts.size() != 0) {
            Iterator<GetproadBean> it = this.fragment.adProducts.iterator();
            while (it.hasNext()) {
                GetproadBean next = it.next();
                if ("11".equals(next.targetmethod) && "gdt|001".equals(next.targetargument)) {
                    it.remove();
                }
            }
            this.fragment.loadCollections();
        }
    }

    @Override
    // com.belvitia.advert.AdLoadListener
    public void adLoadComplete(List<Object> list) {
        // Null or empty results leave everything untouched, with no reload.
        if (list != null && !list.isEmpty()) {
            this.fragment.gdtAdBeans = list;
            int size = this.fragment.gdtAdBeans.size();
            if (!(this.fragment.adProducts == null || this.fragment.adProducts.isEmpty())) {
                // Fill the GDT ad slots with the loaded ads; slots left over are dropped
                Iterator<GetproadBean> it = this.fragment.adProducts.iterator();
                int i = 0;
                while (it.hasNext()) {
                    GetproadBean next = it.next();
                    // The slot is handled only while the loaded count does not exceed the current
                    // product count, which shrinks as slots are removed. For example, 2 ads and 3
                    // GDT slots among 3 products: two are filled and the third is removed.
                    if ("11".equals(next.targetmethod) && "gdt|001".equals(next.targetargument) && size <= this.fragment.adProducts.size()) {
                        if (i < size) {
                            AdBean adBean = (AdBean) list.get(i);
                            i++;
                            next.imageurl = adBean.imageUrl;
                            next.description = adBean.brief;
                            next.title = adBean.title;
                        } else {
                            it.remove();
                        }
                    }
                }
            }
            // The saved list reflects both the filled slots and the removed ones.
            this.fragment.database.saveAdProducts(this.fragment.adProducts);
            if (this.fragment.listMode) {
                // Top ads are set only when the adapter exists and has rows.
                if (this.fragment.listAdapter != null && this.fragment.listAdapter.getCount() > 0) {
                    this.fragment.listAdapter.setTopAdListener(this.fragment.gdtAdvert);
                    this.fragment.listAdapter.setTopAds(this.fragment.gdtAdBeans);
                }
            } else if (this.fragment.gridAdapter != null && this.fragment.gridAdapter.getCount() > 0) {
                this.fragment.gridAdapter.setTopAdListener(this.fragment.gdtAdvert);
                this.fragment.gridAdapter.setTopAds(this.fragment.gdtAdBeans);
            }
            this.fragment.loadCollections();
        }
    }
}

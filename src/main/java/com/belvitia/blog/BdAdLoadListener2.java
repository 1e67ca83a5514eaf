/*
 * Receives the result of loading Baidu ads for CollectionFragment2. The ad products that act as
 * placeholders are those with targetmethod "11" and targetargument "bd|001". On failure every
 * placeholder is removed and collections are reloaded. On success the loaded beans are kept,
 * filled into the placeholders in order, and any extra placeholders are dropped. The products are
 * then saved, the beans are given to the active adapter as bottom ads, and collections are
 * reloaded.
 */
package com.belvitia.blog;

import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdLoadListener;
import com.belvitia.bean.GetproadBean;

import java.util.Iterator;
import java.util.List;

class BdAdLoadListener2 implements AdLoadListener {
    final CollectionFragment2 fragment;

    BdAdLoadListener2(CollectionFragment2 collectionFragment) {
        this.fragment = collectionFragment;
    }

    @Override
    // com.belvitia.advert.AdLoadListener
    public void adLoadFail(int resultCode) {
        // With no ad products nothing is removed and loadCollections is not called.
        if (this.fragment.adProducts != null && this.fragment.adProducts.size() != 0) {
            Iterator<GetproadBean> it = this.fragment.adProducts.iterator();
            while (it.hasNext()) {
                GetproadBean next = it.next();
                if ("11".equals(next.targetmethod) && "bd|001".equals(next.targetargument)) {
                    it.remove();
                }
            }
            this.fragment.loadCollections();
        }
    }

    @Override
    // com.belvitia.advert.AdLoadListener
    public void adLoadComplete(List<Object> list) {
        // A null or empty result does nothing: placeholders keep their old data and collections
        // are not reloaded.
        if (list != null && !list.isEmpty()) {
            this.fragment.baiduAdBeans = list;
            int size = this.fragment.baiduAdBeans.size();
            if (!(this.fragment.adProducts == null || this.fragment.adProducts.isEmpty())) {
                // Fill the Baidu ad slots with the loaded ads; slots left over are dropped
                Iterator<GetproadBean> it = this.fragment.adProducts.iterator();
                int i = 0;
                while (it.hasNext()) {
                    GetproadBean next = it.next();
                    // When more ads loaded than products exist, no slot matches and nothing is
                    // filled or removed. For example, 2 ads and 5 products with 3 Baidu slots:
                    // slots one and two get ad data and slot three is removed.
                    if ("11".equals(next.targetmethod) && "bd|001".equals(next.targetargument) && size <= this.fragment.adProducts.size()) {
                        if (i < size) {
                            // Each loaded element is cast to AdBean, so the list must hold only
                            // AdBean objects.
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
            // The saved list includes the filled data and the removals made above.
            this.fragment.database.saveAdProducts(this.fragment.adProducts);
            if (this.fragment.listMode) {
                // Bottom ads are attached only when the active adapter exists and already has
                // rows.
                if (this.fragment.listAdapter != null && this.fragment.listAdapter.getCount() > 0) {
                    this.fragment.listAdapter.setBottomAdListener(this.fragment.baiduAdvert);
                    this.fragment.listAdapter.setBottomAds(this.fragment.baiduAdBeans);
                }
            } else if (this.fragment.gridAdapter != null && this.fragment.gridAdapter.getCount() > 0) {
                this.fragment.gridAdapter.setBottomAdListener(this.fragment.baiduAdvert);
                this.fragment.gridAdapter.setBottomAds(this.fragment.baiduAdBeans);
            }
            this.fragment.loadCollections();
        }
    }
}

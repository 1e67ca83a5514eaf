/*
 * Handles the result of an ad load for a BookShelfCollectionFragment using placeholders in adList
 * whose targetmethod is "11" and targetargument is "gdt|001". On failure those placeholders are
 * removed, the list is saved through dbHelper2 and the collections are reloaded. On success the
 * loaded ads are stored in adList1 and copied into the placeholders in order, and the list is
 * saved. The adapter then receives the ads and the collections are reloaded.
 */
package com.belvitia.blog;

import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdLoadListener;
import com.belvitia.bean.GetproadBean;

import java.util.Iterator;
import java.util.List;

class GdtAdLoadListener2 implements AdLoadListener{
    final  BookShelfCollectionFragment owner;

    GdtAdLoadListener2(BookShelfCollectionFragment owner) {
        this.owner = owner;
    }


    @Override
    public void adLoadFail(int errorCode) {

        // A null or empty placeholder list ends the call with no save and no reload.
        if (owner.adList == null || owner.adList.size() == 0) {
            return;
        }

        Iterator<?> it = owner.adList.iterator();

        while (it.hasNext()) {
            GetproadBean b = (GetproadBean) it.next();
            if ("11".equals(b.targetmethod) && "gdt|001".equals(b.targetargument)) {
                it.remove();
            }
        }
        // Saving before the reload keeps the stored adverts in step with the trimmed list.
        owner.dbHelper2.saveAdverts(owner.adList);

        owner.loadCollections();
    }

    @Override
    public void adLoadComplete(List<Object> adList) {

        // An empty result leaves adList1 and the stored adverts unchanged.
        if (adList == null || adList.isEmpty()) {
            return;
        }

        owner.adList1 = adList;

        int adCount = owner.adList1.size();

        if (owner.adList != null && !owner.adList.isEmpty()) {

            Iterator<?> iterator = owner.adList.iterator();

            int i = 0;

            // Fill the placeholder entries with the loaded ads, dropping surplus placeholders
            while (iterator.hasNext()) {
                GetproadBean bean = (GetproadBean) iterator.next();
                // Placeholders are filled from ad index i, which counts up from 0, and any left
                // over after adCount are removed. For example, 1 ad and 2 matching placeholders in
                // a list of 4 fill the first and drop the second. When adCount is greater than
                // adList's size, nothing is filled or dropped.
                if ("11".equals(bean.targetmethod) && "gdt|001".equals(bean.targetargument)
                        && adCount <= owner.adList.size()) {
                    if (i < adCount) {
                        AdBean adBean = (AdBean) adList.get(i);
                        bean.imageurl = adBean.imageUrl;
                        bean.description = adBean.brief;
                        bean.title = adBean.title;
                        i++;
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
        owner.dbHelper2.saveAdverts(owner.adList);

        // The callback and ads reach the adapter only when it already holds rows; loadCollections
        // runs regardless.
        if (owner.collectionAdapter != null && owner.collectionAdapter.getCount() > 0) {

        	owner.collectionAdapter.setGdtCallback(owner.gdtAdvert);

        	owner.collectionAdapter.setGdtAds(owner.adList1);
        }
        owner.loadCollections();
    }
}

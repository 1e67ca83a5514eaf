/*
 * Handles the result of an ad load for a BookShelfCollectionFragment and matches the fragment's
 * advert placeholder list to it. A placeholder is an adList entry whose targetmethod is "11" and
 * targetargument is "bd|001". On failure every placeholder is removed and the collections are
 * reloaded. On success the loaded ads' image URL, brief and title are copied into the placeholders
 * in order. The list is then saved through dbHelper2, the ads are handed to the adapter and the
 * collections are reloaded. Both callbacks read and write the owner's adList and adList2 fields
 * directly.
 */
package com.belvitia.blog;

import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdLoadListener;
import com.belvitia.bean.GetproadBean;

import java.util.Iterator;
import java.util.List;

class BdAdLoadListener implements AdLoadListener {
    final BookShelfCollectionFragment owner;

    BdAdLoadListener(BookShelfCollectionFragment owner) {
        this.owner = owner;
    }


    @Override
    public void adLoadFail(int errorCode) {
        // With no placeholders there is nothing to strip, so the method returns without reloading
        // the collections.
        if (owner.adList == null || owner.adList.size() == 0) {
            return;
        }

        // Removing through the iterator lets entries be dropped while the list is being walked
        // without a ConcurrentModificationException.
        Iterator<?> it = owner.adList.iterator();

        while (it.hasNext()) {
            GetproadBean b = (GetproadBean) it.next();
            if ("11".equals(b.targetmethod) && "bd|001".equals(b.targetargument)) {
                it.remove();
            }
        }

        owner.loadCollections();
    }

    @Override
    public void adLoadComplete(List<Object> adList) {

        // A null or empty result returns early, leaving adList2, the saved adverts and the adapter
        // as they were.
        if (adList == null || adList.isEmpty()) {
            return;
        }

        owner.adList2 = adList;

        int adCount = owner.adList2.size();

        if (owner.adList != null && !owner.adList.isEmpty()) {
            Iterator<?> iterator = owner.adList.iterator();
            int i = 0;

            // Fill the placeholder entries with the loaded ads, dropping surplus placeholders
            while (iterator.hasNext()) {
                GetproadBean bean = (GetproadBean) iterator.next();
                // Matching placeholders take the ads at index 0, 1, ... in list order, and once i
                // reaches adCount the remaining ones are removed. With 2 ads and 3 matching
                // placeholders in a list of 5, the first two are filled and the third is dropped.
                // If adCount is larger than the whole list, no placeholder is touched.
                if ("11".equals(bean.targetmethod) && "bd|001".equals(bean.targetargument)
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

        // The list is saved whether or not any placeholder matched.
        owner.dbHelper2.saveAdverts(owner.adList);

        // The adapter receives the callback and ads only while it already has rows;
        // loadCollections runs in either case.
        if (owner.collectionAdapter != null && owner.collectionAdapter.getCount() > 0) {

            owner.collectionAdapter.setBaiduCallback(owner.baiduAdvert);

            owner.collectionAdapter.setBaiduAds(owner.adList2);

        }
        owner.loadCollections();
    }
}

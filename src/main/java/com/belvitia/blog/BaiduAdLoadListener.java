/*
 * Handles the result of loading native ads for the placeholder entries in the host's adList whose
 * targetmethod is "11" and targetargument is "bd|001". On failure those placeholders are removed
 * and the collections are reloaded. On success the loaded ads' image, brief and title are copied
 * into the placeholders in order, the list is saved, and the ads go to the list or grid adapter as
 * bottom ads before the reload. The listener reads and changes the host's adList, baiduAds and
 * adapters directly.
 */
package com.belvitia.blog;

import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdLoadListener;
import com.belvitia.bean.GetproadBean;

import java.util.Iterator;
import java.util.List;

class BaiduAdLoadListener implements AdLoadListener {
    private final CollectionFragment host;

    BaiduAdLoadListener(CollectionFragment host) {
        this.host = host;
    }

    @Override
    public void adLoadFail(int errCode) {
        // An empty or null adList makes this a no-op, with no reload either.
        if(host.adList!=null&&host.adList.size()!=0){
            for(Iterator<GetproadBean> it=host.adList.iterator();it.hasNext();){
                GetproadBean temp=it.next();
                if("11".equals(temp.targetmethod)&&"bd|001".equals(temp.targetargument)){
                    it.remove();
                }
            }
            host.loadCollections();
        }
    }

    @Override
    public void adLoadComplete(List<Object> adList){
        if (null == adList || adList.isEmpty()) return;
        host.baiduAds = adList;
        int baiduSize = host.baiduAds.size();
        if (host.adList != null && !host.adList.isEmpty()) {
            int index = 0;
            // Fill the placeholder entries with loaded ads; surplus placeholders are dropped
            for (Iterator<GetproadBean> it = host.adList.iterator(); it.hasNext(); ) {
                GetproadBean temp = it.next();
                // Placeholders are touched only when there are no more loaded ads than list
                // entries. Each loaded item is cast to AdBean. With three placeholders and two
                // ads, the first two placeholders are filled and the third is removed.
                if ("11".equals(temp.targetmethod) && "bd|001".equals(temp.targetargument) && baiduSize <= host.adList.size()) {
                    if (index < baiduSize) {
                        AdBean nativeADDataRef = (AdBean) adList.get(index);
                        temp.imageurl = nativeADDataRef.imageUrl;
                        temp.description = nativeADDataRef.brief;
                        temp.title = nativeADDataRef.title;
                        index++;
                    } else {
                        it.remove();
                    }
                }
            }
        }
        host.database.saveAdList(host.adList);
        if (host.isListMode) {
            if (null != host.listAdapter && host.listAdapter.getCount() > 0) {
                host.listAdapter.setBottomAdListener(host.baiduAdvert);
                host.listAdapter.setBottomAds(host.baiduAds);
            }
        } else {
            if (null != host.gridAdapter && host.gridAdapter.getCount() > 0) {
                host.gridAdapter.setBottomAdCallback(host.baiduAdvert);
                host.gridAdapter.setBottomAds(host.baiduAds);
            }
        }
        host.loadCollections();
    }
}

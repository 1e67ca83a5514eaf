/*
 * Handles the result of loading native ads for the placeholder entries in the host's adList whose
 * targetmethod is "11" and targetargument is "gdt|001". On failure those placeholders are removed
 * and the collections are reloaded. On success the loaded ads fill the placeholders in order, the
 * list is saved, and the ads go to the list or grid adapter as top ads before the reload. It
 * shares adList, gdtAds and the adapters with the host.
 */
package com.belvitia.blog;

import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdLoadListener;
import com.belvitia.bean.GetproadBean;

import java.util.Iterator;
import java.util.List;

class GdtAdLoadListener implements AdLoadListener{
    private final CollectionFragment host;

    GdtAdLoadListener(CollectionFragment host) {
        this.host = host;
    }

    @Override
    public void adLoadFail(int errCode) {
        if(host.adList!=null&&host.adList.size()!=0){
            for(Iterator<GetproadBean> it=host.adList.iterator();it.hasNext();){
                GetproadBean temp=it.next();
                if("11".equals(temp.targetmethod)&&"gdt|001".equals(temp.targetargument)){
                    it.remove();
                }
            }
            host.loadCollections();
        }
    }

    @Override
    public void adLoadComplete(List<Object> adList){
        // An empty or null result leaves the placeholders and adapters untouched.
        if (null == adList || adList.isEmpty()) return;
        host.gdtAds = adList;
        int gdtSize = host.gdtAds.size();
        if (host.adList != null && !host.adList.isEmpty()) {
            int index = 0;
            // Fill the placeholder entries with loaded ads; surplus placeholders are dropped
            for (Iterator<GetproadBean> it = host.adList.iterator(); it.hasNext(); ) {
                GetproadBean temp = it.next();
                // The size check is redone against the current list size, which shrinks as surplus
                // placeholders are removed. With five entries, two of them placeholders, and one
                // ad, the first placeholder is filled and the second is removed.
                if ("11".equals(temp.targetmethod) && "gdt|001".equals(temp.targetargument)&&gdtSize<=host.adList.size()) {
                    if(index<gdtSize) {
                        AdBean nativeADDataRef = (AdBean) adList.get(index);
                        temp.imageurl = nativeADDataRef.imageUrl;
                        temp.description = nativeADDataRef.brief;
                        temp.title = nativeADDataRef.title;
                        index++;
                    }else{
                        it.remove();
                    }
                }
            }
        }
        host.database.saveAdList(host.adList);
        if (host.isListMode) {
            if (null != host.listAdapter && host.listAdapter.getCount() > 0) {
                host.listAdapter.setTopAdListener(host.gdtAdvert);
                host.listAdapter.setTopAds(host.gdtAds);
            }
        } else {
            if (null != host.gridAdapter && host.gridAdapter.getCount() > 0) {
                host.gridAdapter.setTopAdCallback(host.gdtAdvert);
                host.gridAdapter.setTopAds(host.gdtAds);
            }
        }
        host.loadCollections();
    }
}

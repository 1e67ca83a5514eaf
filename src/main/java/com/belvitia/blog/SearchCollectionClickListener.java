/*
 * Click handler that closes the host's confirm dialog and removes one saved search collection. It
 * removes the row at the stored position from the list or grid adapter, whichever matches the
 * current mode. It then deletes the database rows with the collection's url, along with the
 * collection's cached image.
 */
package com.belvitia.blog;

import android.annotation.SuppressLint;
import android.view.View;

import com.belvitia.bean.SearchCollectionBean;
import com.belvitia.utils.CommonUtils;

class SearchCollectionClickListener implements View.OnClickListener{
    private final CollectionFragment host;
    private final  int position;
    private final SearchCollectionBean collection;

    SearchCollectionClickListener(CollectionFragment collectionFragment, int position, SearchCollectionBean collection) {
        this.host=collectionFragment;
        this.position=position;
        this.collection=collection;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onClick(View view) {
        host.confirmDialog.dismiss();
        // position is fixed when the listener is created, so it must still point at this item at
        // click time.
        if(host.isListMode){
            if(host.listAdapter!=null) {
                host.listAdapter.removeItem(position);
            }
        }else{
            if(host.gridAdapter!=null) {
                host.gridAdapter.removeItem(position);
            }
        }
        // With a null bean or database, only the on-screen row is removed.
        if(null!=collection){
            if(null!=host.database){
                // Quotes in the url are doubled so the SQL literal stays intact
                host.database.delete("SEARCH_COLLECTION", "url = '" + String.valueOf(collection.url).replace("'", "''") + "'", null);
                CommonUtils.deleteImageCache(collection.imagepaht);
            }
        }
    }
}

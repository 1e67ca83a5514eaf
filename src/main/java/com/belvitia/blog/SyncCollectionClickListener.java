package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.SyncNewCollectionBean;

class SyncCollectionClickListener implements View.OnClickListener {
    private final CollectionListFragment.CollectionAdapter holder;
    private final SyncNewCollectionBean bean;

    SyncCollectionClickListener(CollectionListFragment.CollectionAdapter collectionAdapter, SyncNewCollectionBean syncNewCollectionBean) {
        this.holder = collectionAdapter;
        this.bean = syncNewCollectionBean;
    }

    /**
     * Collects the book only when the item has a bigbookid. A click on an item without one does
     * nothing.
     */
    public void onClick(View v) {
        if (this.bean.bigbookid != null) {
            this.holder.owner.addToMyCollection(this.bean.bigbookid);
        }
    }
}

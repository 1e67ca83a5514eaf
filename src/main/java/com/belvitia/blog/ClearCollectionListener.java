/*
 * Click handler for the bulk-delete dialog of a BookShelfCollectionFragment. It closes the dialog,
 * deletes the selected collections, clears the selection, leaves edit mode and reloads the list.
 */
package com.belvitia.blog;

import android.annotation.SuppressLint;
import android.view.View;

class ClearCollectionListener implements View.OnClickListener {
    final BookShelfCollectionFragment owner;

    ClearCollectionListener(BookShelfCollectionFragment owner) {
        this.owner = owner;
    }


    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        owner.dialog8.cancel();

        owner.deleteCollections(owner.selectedList);

        owner.selectedList.clear();

        owner.exitEditMode();

        owner. loadCollections();

        // The edit button stays visible while either the collection list or the search collection
        // list has entries; a null search list counts as empty.
        boolean isShowEdit = owner.collectionList.isEmpty() && (owner.searchCollectionList == null || owner.searchCollectionList.isEmpty()) ? false : true;

        if (isShowEdit) {
            owner.editButton.setVisibility(View.VISIBLE);
        } else {
            owner.editButton.setVisibility(View.GONE);
        }
    }
}

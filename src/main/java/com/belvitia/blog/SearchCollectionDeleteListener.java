/*
 * Click handler that deletes one saved search entry from a BookShelfCollectionFragment. It
 * dismisses the dialog and removes the row from the adapter. It then deletes the SEARCH_COLLECTION
 * row matching the bean's url and the bean's image file.
 */
package com.belvitia.blog;

import android.annotation.SuppressLint;
import android.view.View;

import com.belvitia.bean.SearchCollectionBean;
import com.belvitia.utils.CommonUtils;

class SearchCollectionDeleteListener implements View.OnClickListener {
    final int position;
    final BookShelfCollectionFragment owner;
    final SearchCollectionBean bean;

    SearchCollectionDeleteListener(BookShelfCollectionFragment owner, int position, SearchCollectionBean bean) {
        this.owner = owner;
        this.position = position;
        this.bean = bean;
    }


    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {

        owner.dialog8.dismiss();

        // Adapter and database removal are guarded separately: with no adapter the stored row and
        // file are still deleted, and with a null bean the adapter row is still removed.
        if (owner.collectionAdapter != null) {
            owner.collectionAdapter.removeSearchItem(position);
        }

        if (bean != null && owner.dbHelper2 != null) {

            // String.valueOf turns a null url into the text "null" instead of throwing.
            owner.dbHelper2.delete("SEARCH_COLLECTION", "url = ?", new String[]{String.valueOf(bean.url)});
            CommonUtils.deleteFile(bean.imagepaht);
        }
    }
}

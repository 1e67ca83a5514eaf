/*
 * Confirm button of the add-to-collection dialog. It adds the book by bigBookExtraId, calls f.b
 * with the confirm label, dismisses collectionDialog and finishes the activity.
 */
package com.belvitia.activity;

import android.view.View;

import com.umeng.a.f;

class ConfirmAddedListener implements View.OnClickListener {
    final ComicLandscapeViewActivity activity;

    ConfirmAddedListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The add runs first, so the book is collected before the reader closes.
        this.activity.addToCollection(this.activity.bigBookExtraId);
        f.b(this.activity, "Reader_added", this.activity.getResources().getString(R.string.comic_readbook_confirm));
        this.activity.collectionDialog.dismiss();
        this.activity.finish();
    }
}

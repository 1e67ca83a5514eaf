/*
 * Cancel button of the add-to-collection dialog. After calling f.b with the cancel label, it
 * dismisses collectionDialog and finishes the activity without adding the book.
 */
package com.belvitia.activity;

import android.view.View;

import com.umeng.a.f;

class CancelAddedListener implements View.OnClickListener {
    final ComicLandscapeViewActivity activity;

    CancelAddedListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        f.b(this.activity, "Reader_added", this.activity.getResources().getString(R.string.comic_readbook_cancel));
        this.activity.collectionDialog.dismiss();
        this.activity.finish();
    }
}

/*
 * Cancel button of the reader's collection dialog: after the com.umeng.a.f.b call it dismisses
 * collectionDialog and finishes the reader without calling requestBookDetail.
 */
package com.belvitia.activity;

import android.view.View;

class ReadDetailCancelListener implements View.OnClickListener {

    final com.belvitia.activity.NovelReadDetailActivity activity;

    ReadDetailCancelListener(NovelReadDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(activity, "Reader_added", activity.getResources().getString(R.string.light_novel_readbook_cancel));
        activity.collectionDialog.dismiss();
        activity.finish();
    }
}

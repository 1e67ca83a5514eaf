/*
 * Confirm button of the collection dialog that calls requestBookDetail, then the com.umeng.a.f.b
 * call, then dismisses collectionDialog and finishes the reader.
 */
package com.belvitia.activity;

import android.view.View;

class ReadDetailConfirmListener implements View.OnClickListener {

    final com.belvitia.activity.NovelReadDetailActivity activity;

    ReadDetailConfirmListener(NovelReadDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestBookDetail();
        com.umeng.a.f.b(activity, "Reader_added", activity.getResources().getString(R.string.light_novel_readbook_confirm));
        activity.collectionDialog.dismiss();
        // finish follows at once, so leaving does not wait on the request.
        activity.finish();
    }
}

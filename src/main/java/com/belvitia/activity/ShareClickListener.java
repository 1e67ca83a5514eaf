/*
 * Click handler for the share button: after a call with two fixed strings, it passes the
 * activity's bigBook to ShareHelper.share.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.share.ShareHelper;

class ShareClickListener implements View.OnClickListener {
    final BookDetailActivity activity;

    ShareClickListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        com.umeng.a.f.b(activity, "mhmtj", "强制分享点击");
        ShareHelper.share(activity, activity.bigBook);
    }
}

/*
 * Click handler that shows a short, positioned toast when there is no network, and otherwise calls
 * shareComic on the portrait reader.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ToastUtils;

/**
 * 重试按钮：无网络时提示错误，否则继续执行。
 */
class PortraitDetailRetryClickListener implements View.OnClickListener {
    final ComicPortraitViewActivity activity;

    PortraitDetailRetryClickListener(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!CommonUtils.isNetworkAvailable(this.activity)) {
            // Nothing else happens while offline; the user has to tap again once connected.
            ToastUtils.showShortAtPosition(this.activity, this.activity.getString(R.string.detail_net_error), 2, 0, 100);
        } else {
            this.activity.shareComic();
        }
    }
}

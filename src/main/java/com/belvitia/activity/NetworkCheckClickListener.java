/*
 * Shares the current comic from the landscape reader, but first checks the network and shows a
 * short positioned toast instead when there is no connection.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ToastUtils;

class NetworkCheckClickListener implements View.OnClickListener{
    final ComicLandscapeViewActivity activity;
    NetworkCheckClickListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (!CommonUtils.isNetworkConnected(activity)) {
            ToastUtils.showShortAtPosition(activity, activity.getString
                    (R.string
                    .detail_net_error), 2, 0, 100);
        } else {
            activity.shareComic();
        }
    }
}

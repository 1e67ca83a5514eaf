/*
 * Passes the path shown in pathView, the current downloadPath, the value 0 and the haveDownloads
 * flag, with the activity's activity field, to DownloadPathUtils.changeDownloadPath.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.utils.DownloadPathUtils;

/**
 * 点击确认更改路径-执行
 */
class ChangePathConfirmListener implements View.OnClickListener {
    final ChangePathActivity activity;

    ChangePathConfirmListener(ChangePathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DownloadPathUtils.changeDownloadPath(
                activity.activity,
                activity.pathView.getText().toString(),
                activity.downloadPath, 0, activity.haveDownloads);
    }
}

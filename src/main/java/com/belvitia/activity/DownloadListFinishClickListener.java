/*
 * Click listener that closes DownloadListActivity by calling its finish method, whichever view was
 * clicked.
 */
package com.belvitia.activity;

import android.view.View;

class DownloadListFinishClickListener implements android.view.View.OnClickListener {
    final DownloadListActivity activity;

    DownloadListFinishClickListener(DownloadListActivity downloadlistactivity) {
        super();
        activity = downloadlistactivity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.finish();
    }
}

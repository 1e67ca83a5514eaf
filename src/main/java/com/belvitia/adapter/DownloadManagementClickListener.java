/*
 * Opens the download management screen for one book, passing its MID and MNAME as extras.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.activity.DownloadManagementActivity;
import com.belvitia.bean.DownloadBean;

class DownloadManagementClickListener implements View.OnClickListener {
    final DownloadAdapter5 adapter;
    final ViewGroup parent;
    final DownloadBean download;

    DownloadManagementClickListener(DownloadAdapter5 adapter, ViewGroup parent, DownloadBean download) {
        this.adapter = adapter;
        this.parent = parent;
        this.download = download;
    }

    @Override
    public void onClick(View v) {
        // The parent view's context is used and FLAG_ACTIVITY_NEW_TASK is added. Starting an
        // activity from a context that is not an Activity requires that flag.
        Intent downIntent = new Intent(parent.getContext(),
                DownloadManagementActivity.class);

        downIntent.putExtra("MID", download.getMID());
        downIntent.putExtra("NAME", download.getMNAME());
        downIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        parent.getContext().startActivity(downIntent);
    }
}

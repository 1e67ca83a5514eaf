/*
 * Row click handler that passes the row's file and position to the activity's openFile. Both
 * values are captured when the listener is built, so a rebound row needs a new listener.
 */
package com.belvitia.activity;

import android.view.View;

import java.io.File;

class FileDetailItemClickListener implements View.OnClickListener {
    final FileDetailActivity.FileItemAdapter holder;
    final File file;
    final int position;

    FileDetailItemClickListener(FileDetailActivity.FileItemAdapter fileItemAdapter, File file, int position) {
        this.holder = fileItemAdapter;
        this.file = file;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.holder.activity.openFile(this.file, this.position);
    }
}

/*
 * Click handler bound to one directory adapter row; it passes that row's file and position to the
 * activity's openFile.
 */
package com.belvitia.activity;

import android.view.View;

import java.io.File;

class FileOperationClickListener implements View.OnClickListener {
    final File file;
    final int position;
    final DirectoryActivity.DirectoryAdapter owner;

    FileOperationClickListener(
            DirectoryActivity.DirectoryAdapter ctx,
            File file, int position) {
        this.owner = ctx;
        this.file = file;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.activity.openFile(file, position);
    }
}

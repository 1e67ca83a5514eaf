/*
 * Confirm handler that inserts the chosen file into the LOCALREAD table with its path, name and
 * type; on success it finishes the activity and posts "insertSuccess" on the default EventBus.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.view.View;

import com.belvitia.utils.FileTypeUtils;
import com.belvitia.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

class InsertLocalReadClickListener implements View.OnClickListener {
    final DirectoryActivity activity;
    final String path;
    final File file;

    InsertLocalReadClickListener(DirectoryActivity ctx, String path, File file) {
        this.activity = ctx;
        this.path = path;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        activity.confirmDialog.dismiss();
        ContentValues values = new ContentValues();
        values.put("FILEPATH", path);
        values.put("FILENAME", file.getName());
        values.put("FILETYPE", FileTypeUtils.getFileType(file));
        long index = activity.databaseHelper.insert(
            "LOCALREAD", values);
        // The code treats -1 as failure: the activity stays open and no event is posted, though
        // the dialog is already closed.
        if (index != -1) {
            activity.finish();
            EventBus.getDefault().post("insertSuccess");
        }
        LogUtils.log("index==============", index + "");
    }
}

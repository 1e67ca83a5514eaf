package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

/**
 * 单个条目点击
 */
class ChangePathItemClickListener implements AdapterView.OnItemClickListener {
    final ChangePathActivity activity;

    ChangePathItemClickListener(ChangePathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Tapping a directory enters it, moving the path label, the item label and the listing to
        // it; a file only shows its name in a toast.
        if (activity.currentFiles[arg2].isDirectory()) {
            activity.currentPath = activity.currentFiles[arg2].getAbsolutePath();
            activity.pathView.setText(activity.currentPath);
            activity.itemTextView.setText(activity.currentPath);
            activity.currentDir = new File(activity.currentPath);
            // The listing is replaced before notifyDataSetChanged so the adapter draws the new
            // folder.
            activity.currentFiles = activity.currentDir.listFiles();
            activity.fileAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(activity, activity.currentFiles[arg2].getName() + activity.getString(R.string.changepath_notpath),
                    Toast.LENGTH_SHORT).show();
        }
    }
}

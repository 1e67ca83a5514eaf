/*
 * Browses into a tapped folder of ChangePathActivity's file list, updating both path views,
 * currentDir and currentFiles, then refreshing the adapter. Tapping a plain file only shows a
 * toast with its name.
 */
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.currentFiles[position].isDirectory()) {
            // The tapped entry is read from currentFiles before that array is replaced below.
            activity.currentPath = activity.currentFiles[position].getAbsolutePath();
            activity.pathView.setText(activity.currentPath);
            activity.itemTextView.setText(activity.currentPath);
            activity.currentDir = new File(activity.currentPath);
            activity.currentFiles = activity.currentDir.listFiles();
            // The adapter is told to refresh only after currentFiles is swapped, so it redraws
            // from the new folder's listing.
            activity.fileAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(activity, activity.currentFiles[position].getName() + activity.getString(R.string.changepath_notpath),
                    Toast.LENGTH_SHORT).show();
        }
    }
}

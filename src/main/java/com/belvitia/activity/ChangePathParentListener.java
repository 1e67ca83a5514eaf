/*
 * Moves ChangePathActivity up one folder, taking the parent from the text in pathView rather than
 * from currentDir, and then lists that folder.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
 * 返回上一层文件夹
 */
class ChangePathParentListener implements View.OnClickListener {
    final ChangePathActivity activity;

    ChangePathParentListener(ChangePathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Cuts the text at its last "/"; for example, "/mnt/sdcard/Books" gives "/mnt/sdcard".
        String parent = activity.pathView.getText().toString().substring(0, activity.pathView.getText().toString().lastIndexOf("/"));
        File file = new File(parent);
        //防止返回到/mnt
        if (parent == "/mnt" || "/mnt".equals(parent)) {
            Toast.makeText(activity, activity.getString(R.string.changepath_top),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // A parent that is not an existing directory keeps the current folder and shows a toast.
        if (file.isDirectory()) {
            activity.currentPath = file.getAbsolutePath();
            activity.pathView.setText(activity.currentPath);
            activity.currentDir = new File(activity.currentPath);
            activity.currentFiles = activity.currentDir.listFiles();
            activity.fileAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(activity, activity.getString(R.string.changepath_notpath),
                    Toast.LENGTH_SHORT).show();
        }
    }
}

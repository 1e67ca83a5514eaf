/*
 * Submit button: applies the path in pathView as the new download path by calling
 * DownloadPathUtils.changeDownloadPath with the value 1, unless the path matches the current
 * downloadPath.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.Toast;

import com.belvitia.utils.DownloadPathUtils;

class ChangePathSubmitListener implements View.OnClickListener {
    final ChangePathActivity activity;

    ChangePathSubmitListener(ChangePathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String downpath = activity.pathView.getText().toString();
        // An unchanged path only shows a toast and returns, so choosing the same folder never
        // calls changeDownloadPath.
        if (activity.downloadPath == downpath || activity.downloadPath.equals(downpath)) {
            Toast.makeText(activity, activity.getString(R.string.changepath_curr),
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            DownloadPathUtils.changeDownloadPath(
                    activity.activity,
                    activity.pathView.getText().toString(),
                    activity.downloadPath, 1, activity.haveDownloads);
        }
    }
}

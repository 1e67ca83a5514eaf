package com.belvitia.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.tools.PrefsUtils;

class SdCardTwoPathListener implements View.OnClickListener {

    final SoftSettingChangePathClickListener parent;
    final Dialog updateownnotice;

    SdCardTwoPathListener(SoftSettingChangePathClickListener parent, Dialog updateownnotice) {
        this.parent = parent;
        this.updateownnotice = updateownnotice;
    }

    @Override
    public void onClick(View v) {
        // The path is appKey plus "/belvitia". This row is hidden when appKey is empty, so it is
        // clicked only when appKey is set.
        String path = parent.activity.appKey + "/belvitia";
        // When the path matches the current one, the chooser stays open and the preference is not
        // written.
        if (parent.activity.downloadPath == path || path.equals(parent.activity.downloadPath)) {
            Toast.makeText(parent.activity, parent.activity.getString(R.string.changepath_down),
                    Toast.LENGTH_SHORT)
                    .show();
            parent.activity.downloadPathText
                    .setText(path);
            return;
        }
        this.updateownnotice.dismiss();
        PrefsUtils.putValue(parent.activity, "DownloadPath", "path", path);

        // This is formatted while downloadPath still holds the old value, so sd1tosd2 receives the
        // old path and then the new one.
        String msg = String.format(parent.activity.getString(R.string.sd1tosd2),
                parent.activity.downloadPath,
                path);
        parent.activity.downloadPath = path;
        parent.activity.showChangePathDialog(msg, parent.activity.hasBookInfo);

        parent.activity.downloadPathText.setText(path);
    }
}

package com.belvitia.activity;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.tools.PrefsUtils;

import java.io.File;

class SdCardOnePathListener implements View.OnClickListener {

    final SoftSettingChangePathClickListener parent;
    final Dialog updateownnotice;

    SdCardOnePathListener(SoftSettingChangePathClickListener parent, Dialog updateownnotice) {
        this.parent = parent;
        this.updateownnotice = updateownnotice;
    }

    @Override
    public void onClick(View v) {
        File sdCardDir = Environment.getExternalStorageDirectory();
        // For example, /storage/emulated/0 gives /storage/emulated/0/belvitia.
        String path = sdCardDir.getPath() + "/belvitia";
        // When the path is unchanged, the dialog stays open and nothing is saved.
        if (parent.activity.downloadPath == path || path.equals(parent.activity.downloadPath)) {
            Toast.makeText(parent.activity, parent.activity.getString(R.string.changepath_down),
                    Toast.LENGTH_SHORT)
                    .show();
            parent.activity.downloadPathText.setText(path);
            return;
        }
        updateownnotice.dismiss();
        PrefsUtils.putValue(parent.activity, "DownloadPath", "path", path);
        // The message is built before downloadPath is overwritten, so it gets the old path first
        // and the new one second. Moving the assignment above it would show the new path twice.
        String msg = String.format(parent.activity.getString(R.string.sd2tosd1),
                parent.activity.downloadPath,
                path);
        parent.activity.downloadPath = path;
        parent.activity.showChangePathDialog(msg, parent.activity.hasBookInfo);
        parent.activity.downloadPathText.setText(path);
    }

}

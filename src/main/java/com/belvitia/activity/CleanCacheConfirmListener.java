package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.tools.PrefsUtils;

import java.io.File;

class CleanCacheConfirmListener implements DialogInterface.OnClickListener {

    final SoftSettingCleanCacheClickListener parent;

    CleanCacheConfirmListener(SoftSettingCleanCacheClickListener parent) {
        this.parent = parent;
    }

    @SuppressLint("SdCardPath")
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        try {
            this.parent.activity
                    .showLoadingDialog(parent.activity.getString(R.string.cleaning_cache));
            // Each deleteFiles call targets a different place: a fixed folder on shared storage,
            // the app's internal cache, the app's external cache and a readcache folder under
            // external storage. An exception from any call skips the calls after it.
            PrefsUtils.deleteFiles(new File("/mnt/sdcard/ComicCache/"));
            PrefsUtils.deleteFiles(parent.activity.getCacheDir());
            PrefsUtils.deleteFiles(parent.activity.getExternalCacheDir());
            PrefsUtils.deleteFiles(new File(Environment.getExternalStorageDirectory()
                    + "/VisitActivity/readcache"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs in finally, so the loader is dismissed and the same "cleaned" toast
            // appears whether or not a deletion threw.
            this.parent.activity.dismissLoadingDialog();
            Toast.makeText(parent.activity, this.parent.activity.getString(R.string.cleaned_cache),
                    Toast.LENGTH_SHORT).show();
        }
    }

}

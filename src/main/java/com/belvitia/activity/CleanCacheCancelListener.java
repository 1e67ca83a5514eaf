package com.belvitia.activity;

import android.content.DialogInterface;

class CleanCacheCancelListener implements DialogInterface.OnClickListener {

    final SoftSettingCleanCacheClickListener parent;

    CleanCacheCancelListener(SoftSettingCleanCacheClickListener parent) {
        this.parent = parent;
    }

    @Override
        public void onClick(DialogInterface dialog, int id) {
            // Closes the dialog without deleting anything.
            dialog.cancel();
        }
    }

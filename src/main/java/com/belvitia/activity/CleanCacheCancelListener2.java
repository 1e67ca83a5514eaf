/*
 * Negative-button handler for the clear-cache confirmation dialog. It only cancels the dialog and
 * never reads the listener it keeps.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class CleanCacheCancelListener2 implements DialogInterface.OnClickListener {
    final FreeSettingCleanCacheClickListener listener;

    CleanCacheCancelListener2(FreeSettingCleanCacheClickListener freeSettingCleanCacheClickListener) {
        this.listener = freeSettingCleanCacheClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

/*
 * Asks for confirmation before clearing the cache. The dialog cannot be dismissed by back or an
 * outside tap. The positive button goes to CacheClearClickListener, and the negative one goes to
 * CleanCacheCancelListener2, which only cancels.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.view.View;

class FreeSettingCleanCacheClickListener implements View.OnClickListener {
    final FreeSettingActivity activity;

    FreeSettingCleanCacheClickListener(FreeSettingActivity freeSettingActivity) {
        this.activity = freeSettingActivity;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // Both button handlers receive this listener, so they can reach the settings activity
        // through it.
        builder.setMessage(this.activity.getResources().getString(R.string.clean_cache)).setCancelable(false).setPositiveButton(this.activity.getResources().getString(R.string.bookrack_sure), new CacheClearClickListener(this)).setNegativeButton(this.activity.getResources().getString(R.string.cancle), new CleanCacheCancelListener2(this));
        builder.create().show();
    }
}

/*
 * Cancels the low-storage dialog from downloadNovelPage when its confirm button is tapped.
 */
package com.belvitia.download;

import android.content.DialogInterface;

final class NovelStorageCancelListener implements DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

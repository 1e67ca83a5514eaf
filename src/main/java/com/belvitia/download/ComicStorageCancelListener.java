/*
 * Cancels the low-storage dialog from downloadPage when its confirm button is tapped.
 */
package com.belvitia.download;

import android.content.DialogInterface;

final class ComicStorageCancelListener implements DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

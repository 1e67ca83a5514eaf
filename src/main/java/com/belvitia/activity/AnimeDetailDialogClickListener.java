/*
 * Dialog button handler that closes the dialog and then passes its stored list to the detail
 * activity's startPlayer.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

import java.util.List;

class AnimeDetailDialogClickListener implements DialogInterface.OnClickListener {
    final AnimeDetailActivity activity;
    final List list;
    
    AnimeDetailDialogClickListener(AnimeDetailActivity ctx, List list) {
        this.activity = ctx;
        this.list = list;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog is dismissed first, so it is not left showing over the player.
        activity.startPlayer(list);
    }
    
}

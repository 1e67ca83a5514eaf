package com.belvitia.activity;

import android.content.DialogInterface;

/**
 * Confirm handler that passes the position captured at construction to the activity.
 */
class DialogConfirmClickListener implements DialogInterface.OnClickListener {
    private final AnimeDetailItemClickListener owner;
    private final int position;

    DialogConfirmClickListener(AnimeDetailItemClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before playEpisode, so it is closed whatever playEpisode does.
        dialog.dismiss();
        owner.activity.playEpisode(position);
    }
}

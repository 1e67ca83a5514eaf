/*
 * Switches the reader to list mode from the settings sheet. A tap while already in list mode does
 * nothing, and the sheet is not dismissed here.
 */
package com.belvitia.activity;

import android.view.View;

class TurnListClickListener implements View.OnClickListener {
    private final ReadSettingClickListener owner;

    TurnListClickListener(ReadSettingClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.activity.isListMode) {
            return;
        }
        owner.activity.switchReadMode();
    }
}

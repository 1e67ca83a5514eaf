/*
 * Opens ReadMoreSettingActivity from the reading-settings sheet; the sheet itself is not dismissed
 * here.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class MoreSettingClickListener2 implements View.OnClickListener {
    private final ReadSettingClickListener owner;

    MoreSettingClickListener2(ReadSettingClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, ReadMoreSettingActivity.class);
        owner.activity.startActivity(intent);
    }
}

/*
 * Opens SearchActivity from the settings screen with an explicit intent that carries no extras.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class FreeSettingSearchClickListener implements View.OnClickListener {
    final FreeSettingActivity activity;

    FreeSettingSearchClickListener(FreeSettingActivity freeSettingActivity) {
        this.activity = freeSettingActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, SearchActivity.class));
    }
}

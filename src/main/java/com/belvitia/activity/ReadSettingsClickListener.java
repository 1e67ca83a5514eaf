/*
 * Click handler that asks the landscape reader activity to open the previous part through
 * goToPrevPart.
 */
package com.belvitia.activity;

import android.view.View;

class ReadSettingsClickListener implements View.OnClickListener{
    final ComicLandscapeViewActivity activity;
    ReadSettingsClickListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.goToPrevPart();
    }
}

/*
 * Click handler that asks the landscape reader activity to move to the next part.
 */
package com.belvitia.activity;

import android.view.View;

class JumpClickListener implements View.OnClickListener{
    final ComicLandscapeViewActivity activity;
    JumpClickListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.goToNextPart();
    }
}

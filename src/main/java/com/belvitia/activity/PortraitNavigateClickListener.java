/*
 * Click handler that asks the portrait reader to move to the previous chapter through goPrevPart,
 * with no checks of its own.
 */
package com.belvitia.activity;

import android.view.View;

/**
 * 导航上一章点击。
 */
class PortraitNavigateClickListener implements View.OnClickListener {
    final ComicPortraitViewActivity activity;

    PortraitNavigateClickListener(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.goPrevPart();
    }
}

/*
 * Click handler that asks the portrait reader to move to the next chapter through goNextPart, with
 * no checks of its own.
 */
package com.belvitia.activity;

import android.view.View;

/**
 * 导航下一章点击。
 */
class PortraitToggleClickListener implements View.OnClickListener {
    final ComicPortraitViewActivity activity;

    PortraitToggleClickListener(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.goNextPart();
    }
}

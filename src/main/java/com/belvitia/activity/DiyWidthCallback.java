/*
 * Seek bar callback that passes each width CustomerSeeker reports straight to the painting view's
 * stroke width.
 */
package com.belvitia.activity;

import com.belvitia.widget.CustomerSeeker;

class DiyWidthCallback implements CustomerSeeker.IOnSettedCallBack {

    final DiyActivity activity;

    DiyWidthCallback(DiyActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onWidthSetted(int width) {
        activity.paintingView.setWidth(width);
    }
}

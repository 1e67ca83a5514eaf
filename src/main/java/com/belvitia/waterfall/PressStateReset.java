/*
 * Clears the pressed look on a tapped child and on the list. It then posts the tap action unless
 * the list's dataChanged flag is set, and sets touchMode to -1.
 */
package com.belvitia.waterfall;

import android.view.View;

class PressStateReset implements Runnable {
    final PLA_AbsListView listView;
    final View view;
    final PLA_AbsListView.TapAction tapAction;

    PressStateReset(PLA_AbsListView listView, View view, PLA_AbsListView.TapAction tapAction) {
        this.listView = listView;
        this.view = view;
        this.tapAction = tapAction;
    }

    @Override
    public void run() {
        this.view.setPressed(false);
        this.listView.setPressed(false);
        if (!this.listView.dataChanged) {
            this.listView.post(this.tapAction);
        }
        this.listView.touchMode = -1;
    }
}

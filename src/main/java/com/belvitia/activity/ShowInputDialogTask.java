/*
 * Posted to the main thread by PayOrderCallback; passes the server message and that callback's
 * order to the activity's code input dialog.
 */
package com.belvitia.activity;

import com.belvitia.utils.LogUtils;

class ShowInputDialogTask implements Runnable {
    final String message;
    final PayOrderCallback parent;

    ShowInputDialogTask(PayOrderCallback parent, String message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void run() {
        parent.activity.showRdoCodeDialog(message, parent.order);
        LogUtils.log("devtag", "show input dialog=================");
    }
}

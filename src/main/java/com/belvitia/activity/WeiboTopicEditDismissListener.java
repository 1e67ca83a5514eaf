/*
 * Click handler that only dismisses the dialog it was built with; it does not read the activity
 * reference it holds.
 */
package com.belvitia.activity;

import android.app.Dialog;
import android.view.View;

class WeiboTopicEditDismissListener implements View.OnClickListener {
    final Dialog dialog;
    final WeiboTopicEditActivity activity;

    WeiboTopicEditDismissListener(WeiboTopicEditActivity weiboTopicEditActivity, Dialog dialog) {
        this.activity = weiboTopicEditActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}

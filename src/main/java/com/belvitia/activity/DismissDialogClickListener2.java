/*
 * Click handler that dismisses the topic activity's competeDialog. The dialog is read at click
 * time, so it must exist by then.
 */
package com.belvitia.activity;

import android.view.View;

class DismissDialogClickListener2 implements View.OnClickListener {
    final WeiboTopicDetailActivity activity;

    DismissDialogClickListener2(WeiboTopicDetailActivity weiboTopicDetailActivity) {
        this.activity = weiboTopicDetailActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.competeDialog.dismiss();
    }
}

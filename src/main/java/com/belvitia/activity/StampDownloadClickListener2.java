/*
 * Opens the stamp download screen through startActivityForResult with request code 2; the DIY
 * activity's result handling must check that same code.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class StampDownloadClickListener2 implements View.OnClickListener {
    final DiyActivity activity;

    StampDownloadClickListener2(DiyActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onClick(View v) {
        // 跳转到贴图下载界面
        Intent intent = new Intent(activity.context,
            StampDownloadActivity.class);
        activity.startActivityForResult(intent,
            2);
    }
}

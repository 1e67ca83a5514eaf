/*
 * Click handler that calls com.umeng.a.f.b with the activity, an event key and a string resource.
 * It then dismisses the dialog and starts a progress download from a fixed URL into
 * Constants.DOWNLOAD_PATH.
 */
package com.belvitia.activity;

import android.app.Dialog;
import android.view.View;

import com.belvitia.tools.Constants;

class ZhuiShuDownloadListener implements View.OnClickListener {
    final Dialog dialog;
    final ZhuiShuActivity activity;

    ZhuiShuDownloadListener(ZhuiShuActivity zhuiShuActivity, Dialog dialog) {
        this.activity = zhuiShuActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // This call comes before the dismiss and the download, so it runs on every click whatever
        // happens afterwards.
        com.umeng.a.f.b(this.activity, "down_zhuishu", this.activity.getString(R.string.umeng_down_click));
        this.dialog.dismiss();
        this.activity.downloadApkWithProgress("http://jump.zhuishushenqi.com/manhuadao", Constants.DOWNLOAD_PATH);
    }
}

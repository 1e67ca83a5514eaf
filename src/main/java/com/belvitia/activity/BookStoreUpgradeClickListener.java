/*
 * Upgrade button: calls com.umeng.a.f.b with the key mhmtj and a fixed label, then asks the
 * activity to download the APK from a fixed address into Constants.apkFileName while showing
 * progress.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.tools.Constants;

/** Force update click listener. */
class BookStoreUpgradeClickListener implements View.OnClickListener {
  final BookStoreActivity activity;

  BookStoreUpgradeClickListener(BookStoreActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    com.umeng.a.f.b(activity, "mhmtj", "强制升级点击");
    activity.downloadApkWithProgress("http://apk.example/upload/apk/update.apk",
            Constants.apkFileName);
  }
}

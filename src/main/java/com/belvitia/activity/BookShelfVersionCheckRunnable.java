/*
 * Runs the update check and stores its result in holder.flag, which is shared with the
 * VersionCheckCallback. If no update is reported and the FirstEnter/isFirst preference is false,
 * it opens the entry ad.
 */
package com.belvitia.activity;

import android.text.TextUtils;

import com.belvitia.bean.VersionInfoBean;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppUpdater;
import com.belvitia.utils.CommonUtils;

/** Version check runnable. */
class BookShelfVersionCheckRunnable implements Runnable {
  final BookShelfActivity.VersionCheckCallback holder;
  final VersionInfoBean versionInfo;

  BookShelfVersionCheckRunnable(BookShelfActivity.VersionCheckCallback holder,
          VersionInfoBean versionInfo) {
    this.holder = holder;
    this.versionInfo = versionInfo;
  }

  @Override
  public void run() {
    holder.flag = AppUpdater.checkForUpdate(holder.activity, versionInfo, 1);
    if (!holder.flag
            && !PrefsUtils.getPrefBoolean(holder.activity, "FirstEnter", "isFirst", false)) {
      // An empty adExeTime opens the ad at once. A set one opens it only while isTimeExpired
      // reports it has not expired.
      if (!TextUtils.isEmpty(holder.activity.adExeTime)) {
        if (!CommonUtils.isTimeExpired(holder.activity.adExeTime)) {
          holder.activity.openEnterAd();
        }
      } else {
        holder.activity.openEnterAd();
      }
    }
  }
}

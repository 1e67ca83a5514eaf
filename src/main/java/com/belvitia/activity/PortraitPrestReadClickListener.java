/*
 * Handles the pre-read button. It looks up the current part's position in the shared
 * AppConstants.partInfoList. It shows a toast when the part is not listed, or when dbHelper
 * reports every part already pre-read; otherwise it opens the pre-read dialog.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.utils.AppConstants;

/**
 * 竖屏预读按钮：找到当前章节后检查是否已全部预读，否则打开预读弹窗。
 */
class PortraitPrestReadClickListener implements View.OnClickListener {
    final ComicPortraitViewActivity activity;

    PortraitPrestReadClickListener(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        com.umeng.a.f.b(activity, "prestRead", "竖屏预读");
        int partIndex = -1;
        // The loop does not break, so with duplicate part ids the last match wins. activity.partId
        // must be non-null.
        for (int i = 0; i < AppConstants.partInfoList.size(); i++) {
            if (activity.partId.equals(AppConstants.partInfoList.get(i).getPart_id())) {
                partIndex = i;
            }
        }
        if (partIndex < 0 || partIndex > AppConstants.partInfoList.size() - 1) {
            activity.showCenterToast(activity.getString(R.string.empty_prest_read), 0);
        } else if (activity.dbHelper.isAllPrestRead(AppConstants.partInfoList, activity.bookId, partIndex)) {
            activity.showCenterToast(activity.getString(R.string.prested_read_all), 0);
        } else {
            activity.showPrestDialog();
        }
    }
}

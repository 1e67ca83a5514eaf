/*
 * Closes the reading menu and saves the current page image. Before saving, it shows a short toast
 * built from the book name, the part title and the page number.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.Toast;

class SaveImageClickListener3 implements View.OnClickListener {
    private final ComicPortraitViewActivity activity;

    SaveImageClickListener3(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ((activity.dimView != null) && (activity.dimView.getVisibility() == View.VISIBLE)) {
            activity.dimView.setVisibility(View.GONE);
        }
        if (activity.danmakuView != null && activity.danmakuView.isShown()) {
            activity.danmakuView.hide();
        }
        com.umeng.a.f.b(activity, "portrait_click", "保存图片");

        activity.updateAdVisibility();
        // The page number shown is pageIndex + 1, so pageIndex 0 appears as page 1. The toast
        // appears before saveCurrentPicture runs.
        String saveString = String.format(activity.getString(R.string.read_saveimg), activity.bookName, activity.partTitle, activity.pageIndex + 1);
        Toast.makeText(activity, saveString, Toast.LENGTH_SHORT)
                .show();
        // Flips menuOpen like the other menu buttons, so the menu is expected to be open.
        activity.menuOpen = !activity.menuOpen;
        activity.menuView.setVisibility(View.GONE);
        boolean showCornerInfo = activity.getBooleanPref("showRightCorner", true);
        if (showCornerInfo) {
            activity.systemInfoLayout.setVisibility(View.VISIBLE);
        } else {
            activity.systemInfoLayout.setVisibility(View.GONE);
        }
        activity.readInfoLayout.removeView(activity.menuView);
        activity.saveCurrentPicture();
    }
}

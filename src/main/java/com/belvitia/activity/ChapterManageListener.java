/*
 * Click handler that calls f.b with a label, then opens secondaryPopup through showPartPopup. It
 * passes readInfoLayout and the fixed values 0, 0, 900 and 100.
 */
package com.belvitia.activity;

import android.view.View;

import com.umeng.a.f;

class ChapterManageListener implements View.OnClickListener {
    final ComicLandscapeViewActivity activity;

    ChapterManageListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        f.b(this.activity, "landscape_click", "章节管理");
        this.activity.showPartPopup(this.activity.readInfoLayout, this.activity.secondaryPopup, 0, 0, 900, 100);
    }
}

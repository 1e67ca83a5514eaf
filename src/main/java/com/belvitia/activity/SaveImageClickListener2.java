/*
 * Handles the save-image action in the landscape reader. It shows a toast built from the
 * read_saveimg format with the book name, part name and current page number, hides and removes the
 * bottom menu, and then calls loadCurrentImage.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.Toast;

import com.belvitia.activity.R;

 class SaveImageClickListener2 implements View.OnClickListener {
    final ComicLandscapeViewActivity activity;
    SaveImageClickListener2(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(activity, "landscape_click",
                "保存图片");
        if (activity.getBooleanPref("showRightCorner",true)){
            activity.systemInfoLayout.setVisibility(View.VISIBLE);
        }else {
            activity.systemInfoLayout.setVisibility(View.GONE);
        }
        activity.updateBannerVisibility();
        int currentPage = activity.getCurrentPage();
        String showText= activity.getString(R.string.read_saveimg);
        // The format receives three arguments in this order, so read_saveimg must hold matching
        // placeholders; for example, on page 5 the third one is filled with 5.
        String temptext = String.format(showText, activity.bookName, activity
                        .partName,
                currentPage);
        Toast.makeText(activity, temptext, Toast
                .LENGTH_SHORT).show();
        activity.menuVisible = !activity.menuVisible;
        activity.bottomMenuView
                .setVisibility(View.GONE);// 隐藏底部栏
        activity.readInfoLayout.removeView(activity.bottomMenuView);// 去除底部栏
        activity.loadCurrentImage();
    }
}

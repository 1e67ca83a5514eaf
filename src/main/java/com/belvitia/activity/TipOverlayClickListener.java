/*
 * Shows a full-screen tip image over the landscape reader. A click hides and removes the bottom
 * menu, then adds an ImageView that fills readInfoLayout; tapping that image removes it again
 * through TipOverlayDismissClickListener.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvitia.activity.R;

class TipOverlayClickListener implements View.OnClickListener{
    final ComicLandscapeViewActivity activity;
    TipOverlayClickListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {

        com.umeng.a.f.b(activity, "landscape_click",
                "操作提醒");
        if (activity.getBooleanPref("showRightCorner",true)){
            activity.systemInfoLayout.setVisibility(View.VISIBLE);
        }else {
            activity.systemInfoLayout.setVisibility(View.GONE);
        }
        activity.updateBannerVisibility();
        // The menu flag is flipped together with hiding and removing the bottom menu, the same
        // sequence the settings and light dialogs use.
        activity.menuVisible = !activity.menuVisible;
        activity.bottomMenuView
                .setVisibility(View.GONE);// 隐藏底部栏
        activity.readInfoLayout.removeView(activity.bottomMenuView);// 去除底部栏
        final ImageView overlay = new ImageView(activity);
        RelativeLayout.LayoutParams params = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        overlay.setBackgroundResource(R
                .drawable.lleftview);
        overlay.setLayoutParams(params);
        // Because it is added last, the overlay sits above the other children of readInfoLayout
        // and catches taps until it is dismissed.
        activity.readInfoLayout.addView(overlay);
        overlay.setOnClickListener(new TipOverlayDismissClickListener(this, overlay));
    }
}

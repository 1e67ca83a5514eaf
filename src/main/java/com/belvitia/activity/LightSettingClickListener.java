/*
 * Closes the reading menu and opens a bottom sheet for brightness and night mode. The light and
 * night buttons get LightModeClickListener2 and NightModeClickListener2, and the seek bar gets
 * BrightnessSeekBarListener2. The two button listeners share the same two TextViews, so each can
 * repaint the other. The stored preferences "isCheck", "isNightModel" and "lightprogress" tie the
 * three listeners together.
 */
package com.belvitia.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

class LightSettingClickListener implements View.OnClickListener {
    /**
     * Package-visible so the three sheet listeners can reach the activity through it.
     */
    final ComicPortraitViewActivity activity;

    LightSettingClickListener(ComicPortraitViewActivity activity) {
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
        com.umeng.a.f.b(activity, "portrait_click", "调整亮度");

        activity.updateAdVisibility();
        // menuOpen is flipped rather than cleared, so this expects the menu to be open when the
        // button is tapped.
        activity.menuOpen = !activity.menuOpen;
        activity.menuView.setVisibility(View.GONE);
        activity.readInfoLayout.removeView(activity.menuView);
        activity.refreshDanmuButton();
        boolean showCornerInfo = activity.getBooleanPref("showRightCorner", true);
        if (showCornerInfo) {
            activity.systemInfoLayout.setVisibility(View.VISIBLE);
        } else {
            activity.systemInfoLayout.setVisibility(View.GONE);
        }
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.lightbar, null);

        final Dialog dialog = new Dialog(activity, R.style.light_style);
        dialog.addContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        // Width is forced to MATCH_PARENT through the window attributes, so with bottom gravity
        // the sheet spans the bottom edge of the screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        SeekBar bar = (SeekBar) view.findViewById(R.id.dialog_seekbar);
        TextView light = (TextView) view.findViewById(R.id.light);
        TextView night = (TextView) view.findViewById(R.id.night);
        // The light button shows as selected only when brightness is automatic and night mode is
        // off.
        if (activity.autoBrightness&&!activity.getBooleanPref("isNightModel", false)) {
            light.setBackgroundResource(R.drawable.shape_read_setting_selected_bg);
            light.setTextColor(Color.parseColor("#e7370c"));
        } else {
            light.setBackgroundResource(R.drawable.shape_read_setting_bg);
            light.setTextColor(Color.parseColor("#80ffffff"));
        }
        if (activity.getBooleanPref("isNightModel", false)) {
            night.setBackgroundResource(R.drawable.shape_read_setting_selected_bg);
            night.setTextColor(Color.parseColor("#e7370c"));
        } else {
            night.setBackgroundResource(R.drawable.shape_read_setting_bg);
            night.setTextColor(Color.parseColor("#80ffffff"));
        }
        light.setOnClickListener(new LightModeClickListener2(this, light, night));
        night.setOnClickListener(new NightModeClickListener2(this, night, light));
        // A maximum of 255 matches the /255 mapping used to set window brightness.
        bar.setMax(255);
        RelativeLayout lightbg = (RelativeLayout) view.findViewById(R.id.lightbarbg);
        // An alpha of 205 out of 255 gives a mostly opaque black backdrop.
        lightbg.setBackgroundColor(Color.argb(205, 0, 0, 0));
        String progressdefault = activity.getStringPref("lightprogress",
                "");
        // Auto mode shows activity.brightness, or 30 when that is zero or negative. Manual mode
        // shows the saved "lightprogress", or 30 when none is stored.
        if (activity.autoBrightness) {
            if (activity.brightness <= 0) {
                bar.setProgress(30);
            } else {
                bar.setProgress(activity.brightness);
            }
        } else {
            if (progressdefault != "" && !"".equals(progressdefault)) {
                bar.setProgress(Integer.parseInt(progressdefault));
            } else {
                bar.setProgress(30);
            }
        }

        // The listener is attached only after the initial setProgress, so opening the sheet does
        // not itself clear "isCheck".
        bar.setOnSeekBarChangeListener(new BrightnessSeekBarListener2(this, light));
    }
}

/*
 * Opens the brightness dialog of the landscape reader. A click hides the bottom menu, builds a
 * full-width dialog pinned to the bottom, and highlights the light and night buttons from the
 * activity's auto flag and the "isNightModel" preference. The seek bar starts at the activity's
 * brightness in auto mode, or otherwise at the saved "lightprogress", and falls back to 20 in both
 * cases. The light, night and seek-bar listeners each get this object as owner and reach the
 * activity through it.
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

import com.belvitia.activity.R;

class LightDialogClickListener implements View.OnClickListener {
    final ComicLandscapeViewActivity activity;
    LightDialogClickListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(activity, "landscape_click",
                "调整亮度");
        if (activity.getBooleanPref("showRightCorner",true)){
            activity.systemInfoLayout.setVisibility(View.VISIBLE);
        }else {
            activity.systemInfoLayout.setVisibility(View.GONE);
        }
        activity.updateBannerVisibility();
        // The menu flag is flipped to match the bottom menu, which is hidden and then removed from
        // the reading layout just below.
        activity.menuVisible = !activity.menuVisible;
        activity.bottomMenuView
                .setVisibility(View.GONE);// 隐藏底部栏
        activity.readInfoLayout
                .removeView(activity.bottomMenuView);// 去除底部栏
        LayoutInflater factory = (LayoutInflater) activity
                .getSystemService(Context
                        .LAYOUT_INFLATER_SERVICE);
        final LayoutInflater inflater =
                factory;
        View popupView = inflater.inflate
                (R.layout
                        .lightbar_land, null);
        final Dialog dialog = new Dialog(activity, R.style
                .light_style);
        dialog.addContentView(popupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touching outside closes the dialog; its width is then set to fill the screen and the
        // dialog is pinned to the bottom edge.
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        SeekBar seekBar = (SeekBar) popupView
                .findViewById(R.id.dialog_seekbar);
        TextView tvlight = (TextView) popupView
                .findViewById(R.id.light);
        TextView tvnight = (TextView) popupView
                .findViewById(R.id.night);

        // The light button is highlighted only when auto brightness is on and night mode is off,
        // because the night button takes the highlight in night mode.
        if (activity.brightnessAuto && !activity
                .getBooleanPref("isNightModel", false)) {
            tvlight.setBackgroundResource(R.drawable.shape_read_setting_selected_bg);
            tvlight.setTextColor(Color.parseColor("#e7370c"));
        } else {
            tvlight.setBackgroundResource(R.drawable.shape_read_setting_bg);
            tvlight.setTextColor(Color.parseColor("#80ffffff"));
        }

        if (activity.getBooleanPref("isNightModel", false)) {
            tvnight.setBackgroundResource(R.drawable.shape_read_setting_selected_bg);
            tvnight.setTextColor(Color.parseColor("#e7370c"));
        } else {
            tvnight.setBackgroundResource(R.drawable.shape_read_setting_bg);
            tvnight.setTextColor(Color.parseColor("#80ffffff"));
        }

        tvlight.setOnClickListener(new LightModeClickListener(this, tvlight,
                tvnight));
        if (activity.getBooleanPref("isNightModel", false)) {
            tvnight.setBackgroundResource(R.drawable.shape_read_setting_selected_bg);
            tvnight.setTextColor(Color.parseColor("#e7370c"));
        } else {
            tvnight.setBackgroundResource(R.drawable.shape_read_setting_bg);
            tvnight.setTextColor(Color.parseColor("#80ffffff"));
        }
        tvnight.setOnClickListener(new NightModeClickListener(this, tvnight, tvlight));
        // The 0 to 255 range matches the divisor that BrightnessSeekBarListener uses when it turns
        // progress into window brightness.
        seekBar.setMax(255);// 0 - 255
        RelativeLayout bgRelative = (RelativeLayout) popupView
                .findViewById(R
                        .id.lightbarbg);
        bgRelative.setBackgroundColor(Color.argb(205, 0, 0, 0));// 黑色

        String lightProgress = activity.getStringPref
                ("lightprogress", "");
        // In auto mode a brightness of zero or less falls back to 20; otherwise the saved progress
        // string is parsed, so "128" starts the bar at 128, and an empty string also falls back to
        // 20.
        if (activity.brightnessAuto) {
            if (activity.brightness <= 0) {
                seekBar.setProgress(20);
            } else {
                seekBar.setProgress(activity.brightness);
            }

        } else {
            if (lightProgress == "" || "".equals(lightProgress)) {
                seekBar.setProgress(20);
            } else {
                seekBar.setProgress(Integer.parseInt(lightProgress));// 初始值
            }
        }

        // The listener is attached only after the starting progress is set, so that setup does not
        // clear "isCheck" or save a progress value.
        seekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this, tvlight));
    }
}

/*
 * Applies seek-bar moves in the brightness sheet built by LightSettingClickListener. Any progress
 * change marks the light button and the stored "isCheck" flag as manual. A drag by the user also
 * stores the raw progress and sets the window brightness from it.
 */
package com.belvitia.activity;

import android.graphics.Color;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

class BrightnessSeekBarListener2 implements android.widget.SeekBar.OnSeekBarChangeListener {
    private final LightSettingClickListener owner;
    private final TextView light;

    BrightnessSeekBarListener2(LightSettingClickListener owner, TextView light) {
        this.owner = owner;
        this.light = light;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // This runs for every change, by the user or not, so a setProgress call made after the
        // listener is attached also switches brightness to manual.
        light.setBackgroundResource(R.drawable.shape_read_setting_bg);
        light.setTextColor(Color.parseColor("#80ffffff"));
        owner.activity.putBooleanPref("isCheck", false);
        if (fromUser) {
            Integer f = seekBar.getProgress();
            owner.activity.putStringPref("lightprogress",
                    String.valueOf(progress));
            WindowManager.LayoutParams lp = owner.activity.getWindow()
                    .getAttributes();
            // Progress 0..255 maps to window brightness 0..1. For example, 20 gives about 0.078,
            // which is raised to 0.12 below, and 128 gives about 0.50. The stored "lightprogress"
            // keeps the unclamped 20.
            lp.screenBrightness = f / 255.0f;
            if (lp.screenBrightness < 0.12) {
                lp.screenBrightness = 0.12f;
            }
            owner.activity.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}

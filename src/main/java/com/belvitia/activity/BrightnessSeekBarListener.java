/*
 * Reacts to the brightness seek bar in the light dialog. Any change removes the highlight from the
 * light button and sets the "isCheck" preference to false; a drag by the user also saves the
 * progress and applies it to the reader window. The owner gives access to the reader activity
 * whose window and preferences are changed.
 */
package com.belvitia.activity;

import android.graphics.Color;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvitia.activity.R;

class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final LightDialogClickListener owner;
    final TextView tvlight;
    BrightnessSeekBarListener(LightDialogClickListener owner,TextView tvlight) {
        this.owner = owner;
        this.tvlight = tvlight;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int
            progress, boolean fromUser) {
        tvlight.setBackgroundResource(R.drawable.shape_read_setting_bg);
        tvlight.setTextColor(Color.parseColor("#80ffffff"));
        // Every change, whether dragged or set in code, writes false here; the dialog sets its
        // starting progress before attaching this listener, so that setup does not reach this
        // line.
        owner.activity.putBooleanPref("isCheck", false);
        if (fromUser){
            Integer progressTag = seekBar.getProgress();
            owner.activity.putStringPref("lightprogress",
                    String.valueOf(progress));
            WindowManager.LayoutParams windowParams
                    = owner.activity.getWindow().getAttributes();
            // Progress runs from 0 to 255 (the dialog sets that max), so dividing by 255 gives a 0
            // to 1 window brightness; for example 20 gives about 0.078, which the next step raises
            // to the 0.12 floor.
            Float brightness = progressTag.intValue() / 255.0F;
            windowParams.screenBrightness
                    = brightness.floatValue() < 0.12 ? 0.12f : brightness;
            owner.activity.getWindow().setAttributes(windowParams);
        }



    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}

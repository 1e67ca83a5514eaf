/*
 * Toggles night mode from the brightness dialog. It reads and flips the "isNightModel" preference,
 * shows or hides the activity's night mask, and updates the button highlights. Turning night mode
 * on also removes the light button's highlight, which keeps the dialog's rule that the light
 * button is shown selected only outside night mode.
 */
package com.belvitia.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belvitia.activity.R;

class NightModeClickListener implements View.OnClickListener {
    final LightDialogClickListener owner;
    final TextView tvlight;
    final TextView tvnight;
    /**
     * The constructor takes the night view before the light view, the reverse of
     * LightModeClickListener, so callers must pass the views in this order.
     */
    NightModeClickListener(LightDialogClickListener owner,TextView tvnight,TextView tvlight) {
        this.owner = owner;
        this.tvnight = tvnight;
        this.tvlight = tvlight;
    }
    @Override
    public void onClick(View v) {
        if (owner.activity.getBooleanPref("isNightModel",
                false)) {

            tvnight.setBackgroundResource(R.drawable
                    .shape_read_setting_bg);
            tvnight.setTextColor(Color
                    .parseColor("#80ffffff"));
            owner.activity.putBooleanPref("isNightModel", false);
            owner.activity.hideNightMask();
        } else {
            tvnight.setBackgroundResource(R.drawable.shape_read_setting_selected_bg);
            tvnight.setTextColor(Color.parseColor("#e7370c"));

            tvlight.setBackgroundResource(R
                    .drawable.shape_read_setting_bg);
            tvlight.setTextColor(Color
                    .parseColor("#80ffffff"));

            owner.activity.putBooleanPref("isNightModel", true);
            owner.activity.showNightMask();
        }
    }
}

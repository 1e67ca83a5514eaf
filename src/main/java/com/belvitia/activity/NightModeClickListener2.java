/*
 * Toggles night mode from the brightness sheet using the stored "isNightModel" flag. It repaints
 * the night button and calls the activity's showNightMode or hideNightMode.
 */
package com.belvitia.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class NightModeClickListener2 implements View.OnClickListener {
    private final LightSettingClickListener owner;
    private final TextView night;
    private final TextView light;

    NightModeClickListener2(LightSettingClickListener owner, TextView night, TextView light) {
        this.owner = owner;
        this.night = night;
        this.light = light;
    }

    @Override
    public void onClick(View v) {
        if (owner.activity.getBooleanPref("isNightModel", false)) {
            night.setBackgroundResource(R.drawable.shape_read_setting_bg);
            night.setTextColor(Color.parseColor("#80ffffff"));
            owner.activity.putBooleanPref("isNightModel", false);
            owner.activity.hideNightMode();
        } else {
            // Turning night mode on also unselects the light button. "isCheck" and autoBrightness
            // stay unchanged, and turning night mode off does not reselect the light button.
            night.setBackgroundResource(R.drawable.shape_read_setting_selected_bg);
            night.setTextColor(Color.parseColor("#e7370c"));
            light.setBackgroundResource(R.drawable.shape_read_setting_bg);
            light.setTextColor(Color.parseColor("#80ffffff"));
            owner.activity.putBooleanPref("isNightModel", true);
            owner.activity.showNightMode();
        }
    }
}

/*
 * Toggles automatic brightness from the sheet's light button, with "isCheck" as the stored flag.
 * If auto is on and night mode is off, a tap switches to manual and restores the saved slider
 * level. Otherwise it leaves night mode, switches to auto and applies the system brightness read
 * through BrightnessHelper. Both paths change the activity's shared windowParams and reapply them
 * to the window.
 */
package com.belvitia.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belvitia.tools.BrightnessHelper;

class LightModeClickListener2 implements View.OnClickListener {
    private final LightSettingClickListener owner;
    private final TextView light;
    private final TextView night;

    LightModeClickListener2(LightSettingClickListener owner, TextView light, TextView night) {
        this.owner = owner;
        this.light = light;
        this.night = night;
    }

    @Override
    public void onClick(View view) {
        // "isCheck" defaults to true, so with no stored value the first tap goes to manual.
        if (owner.activity.getBooleanPref("isCheck", true) && !owner.activity.getBooleanPref("isNightModel", false)) {
            light.setBackgroundResource(R.drawable.shape_read_setting_bg);
            light.setTextColor(Color.parseColor("#80ffffff"));
            owner.activity.autoBrightness = false;
            owner.activity.putBooleanPref("isCheck", owner.activity.autoBrightness);
            String progressdefault = owner.activity.getStringPref("lightprogress",
                    "");
            // A saved level of "0" becomes 10, that is 10/255, about 0.039. No saved level gives
            // 30/255, about 0.118. A non-numeric stored string would make parseInt throw.
            if (progressdefault != "" && !"".equals(progressdefault)) {
                int progress = Integer.parseInt(progressdefault);
                if (progress == 0) {
                    progress = 10;
                }
                owner.activity.windowParams.screenBrightness = progress / 255.f;
                owner.activity.getWindow().setAttributes(owner.activity.windowParams);

            } else {
                owner.activity.windowParams.screenBrightness = 30 / 255.0f;
                owner.activity.getWindow().setAttributes(owner.activity.windowParams);
            }
        } else {
            night.setBackgroundResource(R.drawable.shape_read_setting_bg);
            night.setTextColor(Color.parseColor("#80ffffff"));
            // Night mode is cleared and its button unselected before auto brightness is switched
            // on.
            owner.activity.putBooleanPref("isNightModel", false);
            owner.activity.hideNightMode();
            light.setBackgroundResource(R.drawable.shape_read_setting_selected_bg);
            light.setTextColor(Color.parseColor("#e7370c"));
            owner.activity.autoBrightness = true;
            owner.activity.putBooleanPref("isCheck", owner.activity.autoBrightness);
            BrightnessHelper helper = BrightnessHelper.getInstance(owner.activity);
            // Without a helper, the preferences and button colours are already switched but the
            // window brightness is left unchanged.
            if (helper == null) {
                return;
            }
            int currentBrightness = helper.getBrightness();
            // A system reading of 0 becomes 10/255, so the screen is not set fully dark. Other
            // readings map directly; for example, 128 gives about 0.50.
            if (currentBrightness == 0) {
                owner.activity.windowParams.screenBrightness = 10 / 255.0f;
                owner.activity.getWindow().setAttributes(owner.activity.windowParams);
            } else {
                if (currentBrightness == 0) {
                    currentBrightness = 10;
                }
                owner.activity.windowParams.screenBrightness = currentBrightness / 255.f;
                owner.activity.getWindow().setAttributes(owner.activity.windowParams);
            }
        }

    }
}

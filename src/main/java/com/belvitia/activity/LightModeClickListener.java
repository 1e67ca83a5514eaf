/*
 * Handles the light button in the brightness dialog. When the stored "isCheck" flag is set and
 * night mode is off, a click turns auto off and applies the saved "lightprogress", or a fixed
 * default, to the reader window. Otherwise it leaves night mode, hides the night mask, turns auto
 * on, and copies the brightness read through BrightnessHelper into the window. Both paths update
 * the button highlights and write through the activity's shared windowParams.
 */
package com.belvitia.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.tools.BrightnessHelper;

 class LightModeClickListener implements View.OnClickListener {
    final LightDialogClickListener owner;
    final TextView tvlight;
    final TextView tvnight;
    LightModeClickListener(LightDialogClickListener owner,TextView tvlight,TextView tvnight) {
        this.owner = owner;
        this.tvlight = tvlight;
        this.tvnight = tvnight;
    }
    @Override
    public void onClick(View v) {
        // "isCheck" defaults to true here, so a missing preference counts as auto being on, and
        // the click switches it off.
        if (owner.activity.getBooleanPref("isCheck",
                true) && !owner.activity
                .getBooleanPref("isNightModel", false)) {
            tvlight.setBackgroundResource(R.drawable
                    .shape_read_setting_bg);
            tvlight.setTextColor(Color
                    .parseColor("#80ffffff"));

            owner.activity.brightnessAuto = false;
            owner.activity.putBooleanPref("isCheck",
                    owner.activity.brightnessAuto);
            String lightProgress = owner.activity
                    .getStringPref("lightprogress",
                            "");
            if (lightProgress != "" && !""
                    .equals(lightProgress)) {
                // A stored progress of 0 is raised to 10, so 0 becomes 10/255, about 0.039,
                // instead of a fully dark window; 128 gives about 0.50.
                int progress = Integer.parseInt(lightProgress);
                progress = progress == 0 ? 10 :
                        progress;
                Float brightness = progress / 255.0F;
                owner.activity.windowParams.screenBrightness
                        = brightness;
                owner.activity.getWindow().setAttributes
                        (owner.activity.windowParams);
            }else {
                owner.activity.windowParams.screenBrightness = 0.11764706f;
                owner.activity.getWindow().setAttributes(owner.activity.windowParams);
            }
        } else {
            tvnight.setBackgroundResource(R
                    .drawable.shape_read_setting_bg);
            tvnight.setTextColor(Color
                    .parseColor("#80ffffff"));
            owner.activity.putBooleanPref("isNightModel", false);
            owner.activity.hideNightMask();

            tvlight.setBackgroundResource(R.drawable.shape_read_setting_selected_bg);
            tvlight.setTextColor(Color.parseColor("#e7370c"));
            owner.activity.brightnessAuto = true;
            owner.activity.putBooleanPref("isCheck",
                    owner.activity.brightnessAuto);

            // The helper's value is divided by 255 like the seek bar progress, so 255 gives full
            // brightness, while 0 is replaced by a fixed low value instead.
            int brightness = BrightnessHelper.getInstance
                    (owner.activity).getBrightness();
            if (brightness == 0) {
                owner.activity.windowParams.screenBrightness = 0.039215688f;
                owner.activity.getWindow().setAttributes
                        (owner.activity.windowParams);
            } else {
                brightness = brightness == 0 ? 10 : brightness;
                float progress = brightness / 255.0F;
                owner.activity.windowParams.screenBrightness = progress;
                owner.activity.getWindow().setAttributes(owner.activity.windowParams);
            }
        }
    }
}

/*
 * Shows the battery percentage in one of two readers, picked by the constructor used; each
 * constructor leaves the other activity field null. On ACTION_BATTERY_CHANGED it computes level
 * times 100 divided by scale with integer division and puts the read_battery label in front. A
 * missing level counts as 0 and a missing scale as 100.
 */
package com.belvitia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryReceiver extends BroadcastReceiver {
    final ComicLandscapeViewActivity activity;
    final NovelReadDetailActivity novelActivity;

    BatteryReceiver(ComicLandscapeViewActivity activity) {
        this.activity = activity;
        this.novelActivity = null;
    }

    /** The light-novel reader shows the same percentage in its footer. */
    BatteryReceiver(NovelReadDetailActivity novelActivity) {
        this.activity = null;
        this.novelActivity = novelActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The novel branch is tried first. The comic branch runs only for a battery intent when
        // novelActivity is null, and it also stores level and scale on the activity.
        if (novelActivity != null && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            novelActivity.footPowerView.setText(novelActivity.getString(R.string.read_battery)
                    + intent.getIntExtra("level", 0) * 100 / intent.getIntExtra("scale", 100) + "%");
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            this.activity.batteryLevel = intent.getIntExtra("level", 0);
            this.activity.batteryScale = intent.getIntExtra("scale", 100);
            if (this.activity.systemInfoView != null) {
                // Level 37 with scale 50 gives 3700 / 50 = 74, shown as the label followed by 74%.
                // Multiplying before dividing keeps the fraction from truncating to 0.
                this.activity.systemInfoView.setText(this.activity.getResources().getString(R.string.read_battery) + ((this.activity.batteryLevel * 100) / this.activity.batteryScale) + "%");
            }
        }
    }
}

package com.belvitia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the battery percentage in systemInfoView.
 */
class BatteryReceiver2 extends BroadcastReceiver
{
  final ComicPortraitViewActivity activity;

  BatteryReceiver2(ComicPortraitViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
    {
      // batteryLevel receives the level and batteryScale the scale, which defaults to 100. Level 45
      // of scale 50 shows 90%. Multiplying first keeps integer division from truncating to 0.
      this.activity.batteryLevel = intent.getIntExtra("level", 0);
      this.activity.batteryScale = intent.getIntExtra("scale", 100);
      if (this.activity.systemInfoView != null)
        this.activity.systemInfoView.setText(this.activity.getString(R.string.read_battery) + 100 * this.activity.batteryLevel / this.activity.batteryScale + "%");
    }
  }
}

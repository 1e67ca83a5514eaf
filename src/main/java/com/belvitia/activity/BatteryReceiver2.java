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

  BatteryReceiver2(ComicPortraitViewActivity paramComicPortraitViewActivity)
  {
    this.activity = paramComicPortraitViewActivity;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if ("android.intent.action.BATTERY_CHANGED".equals(paramIntent.getAction()))
    {
      // touchSlop receives the level and scrollOffset the scale, which defaults to 100. Level 45
      // of scale 50 shows 90%. Multiplying first keeps integer division from truncating to 0.
      this.activity.touchSlop = paramIntent.getIntExtra("level", 0);
      this.activity.scrollOffset = paramIntent.getIntExtra("scale", 100);
      if (this.activity.systemInfoView != null)
        this.activity.systemInfoView.setText(this.activity.getString(R.string.read_battery) + 100 * this.activity.touchSlop / this.activity.scrollOffset + "%");
    }
  }
}

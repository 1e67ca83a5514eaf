/*
 * Dialog button that dismisses the dialog and opens the system wireless settings screen via
 * Settings.ACTION_WIRELESS_SETTINGS, leaving MainActivity in place underneath.
 */
package com.belvitia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class WirelessSettingsClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    WirelessSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        activity.startActivity(wifiSettingsIntent);
    }
}

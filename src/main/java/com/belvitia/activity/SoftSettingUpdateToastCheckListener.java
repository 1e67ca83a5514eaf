package com.belvitia.activity;

import android.widget.CompoundButton;

import com.xiaomi.mipush.sdk.MiPushClient;

class SoftSettingUpdateToastCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SoftSettingActivity activity;

    SoftSettingUpdateToastCheckListener(SoftSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.putBooleanPref("updataToast", isChecked);
        // Turning the switch off also unregisters MiPush. Turning it on only stores the pref here.
        if (!isChecked)
            MiPushClient.unregisterPush(activity);
    }

}

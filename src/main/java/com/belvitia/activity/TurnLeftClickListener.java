/*
 * Handles the left turn button of the landscape settings dialog by only showing the short
 * land_mode_not_turn_to_page toast; no page is turned here.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.utils.ToastUtils;

class TurnLeftClickListener implements View.OnClickListener{
    final ReadSettingDialogClickListener parent;
    TurnLeftClickListener(ReadSettingDialogClickListener parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(View v) {
        ToastUtils.showShort(parent.activity, parent.activity.getString(R.string
                .land_mode_not_turn_to_page));
    }
}

/*
 * Radio-group listener that maps each of six color buttons to a hex color string stored in the
 * activity's danmuColor field.
 */
package com.belvitia.activity;

import android.widget.RadioGroup;

class PostDanmuColorListener implements RadioGroup.OnCheckedChangeListener {

    final com.belvitia.activity.PostDanmuActivity activity;

    PostDanmuColorListener(PostDanmuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each value is a #RRGGBB string; an id outside the six cases leaves danmuColor unchanged,
        // so the last color set stays in use.
        switch (checkedId) {
            case R.id.color_1:
                activity.danmuColor = "#f0ab2a";
                break;
            case R.id.color_2:
                activity.danmuColor = "#009843";
                break;
            case R.id.color_3:
                activity.danmuColor = "#0199e0";
                break;
            case R.id.color_4:
                activity.danmuColor = "#ffde28";
                break;
            case R.id.color_5:
                activity.danmuColor = "#e8370d";
                break;
            case R.id.color_6:
                activity.danmuColor = "#FFFFFF";
                break;
        }
    }
}

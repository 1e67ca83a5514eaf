/*
 * Click handler that removes the ad banner. It empties and hides adLayout, marks bannerBean as
 * deleted with the current time and isFistStart set to 1, and saves it through saveBannerConfig.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

class ClearReadRecordListener implements View.OnClickListener {
    final ComicLandscapeViewActivity activity;

    ClearReadRecordListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        this.activity.adLayout.removeAllViews();
        this.activity.adLayout.setVisibility(View.GONE);
        this.activity.bannerBean.isDelete = 1;
        // deleteTime is stored as text in year-month-day hour:minute:second form, taken from the
        // device clock in its default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.activity.bannerBean.deleteTime = format.format(new Date());
        this.activity.bannerBean.isFistStart = 1;
        // The bean is saved only after all three fields are set, so they are stored together.
        this.activity.saveBannerConfig(this.activity.bannerBean);
    }
}

/*
 * Handles closing the ad bar. It empties and hides the ad layout, then updates the activity's
 * shared banner state: marks it deleted, stamps the current time, sets isFistStart and persists it
 * through saveBannerState.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 广告栏关闭：清空广告视图并记录删除状态与时间。
 */
class PortraitClearHistoryListener implements View.OnClickListener {
    final ComicPortraitViewActivity activity;

    PortraitClearHistoryListener(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint({"SimpleDateFormat"})
    public void onClick(View view) {
        this.activity.adLayout.removeAllViews();
        this.activity.adLayout.setVisibility(View.GONE);
        this.activity.bannerBean.isDelete = 1;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The pattern gives a 19-character, 24-hour timestamp in the device's default time zone.
        this.activity.bannerBean.deleteTime = format.format(new Date());
        this.activity.bannerBean.isFistStart = 1;
        this.activity.saveBannerState(this.activity.bannerBean);
    }
}

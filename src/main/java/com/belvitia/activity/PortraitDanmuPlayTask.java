/*
 * Background loop that hands count danmaku entries from the list to the activity one at a time,
 * pausing between each. It stops early once the activity's isDanmuShown turns false.
 */
package com.belvitia.activity;

import android.os.SystemClock;

import com.belvitia.bean.DanmuBean;

import java.util.List;

/**
 * 弹幕后台播放 Runnable：弹幕较多时缩短间隔。
 */
class PortraitDanmuPlayTask implements Runnable {
    final ComicPortraitViewActivity activity;
    final int count;
    final List danmakuList;

    PortraitDanmuPlayTask(ComicPortraitViewActivity activity, int total, List list) {
        this.activity = activity;
        this.count = total;
        this.danmakuList = list;
    }

    @Override
    public void run() {
        // Above 100 entries the pause is 50 ms, otherwise 400 ms. So 200 entries take about 200 ×
        // 50 = 10 seconds of pauses.
        int step = this.count > 100 ? 50 : 400;
        int i = 0;
        while (i < this.count && this.activity.isDanmuShown) {
            try {
                // If count exceeds the list size, the failing get is caught and printed, and the
                // loop moves on to the next index without pausing.
                this.activity.addDanmaku(true, (DanmuBean) this.danmakuList.get(i), false);
                SystemClock.sleep(step);
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
    }
}

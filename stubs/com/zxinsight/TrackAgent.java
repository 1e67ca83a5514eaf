/*
 * Stand-in for MagicWindow's page tracking: no tracking service is reached from here.
 */
package com.zxinsight;

import android.content.Context;

public class TrackAgent {

    private static final TrackAgent CURRENT = new TrackAgent();

    public static TrackAgent currentEvent() {
        return CURRENT;
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }
}

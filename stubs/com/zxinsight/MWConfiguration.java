/*
 * Stand-in for MagicWindow's SDK settings. The deep-link service is not reached from here, so
 * the settings only carry the context that the SDK is started with.
 */
package com.zxinsight;

import android.content.Context;

public class MWConfiguration {

    final Context context;

    public MWConfiguration(Context context) {
        this.context = context;
    }

    public MWConfiguration setChannel(String channel) {
        return this;
    }

    public MWConfiguration setDebugModel(boolean debug) {
        return this;
    }

    public MWConfiguration setPageTrackWithFragment(boolean track) {
        return this;
    }

    public MWConfiguration setWebViewBroadcastOpen(boolean open) {
        return this;
    }

    public MWConfiguration setCustomWebViewTitleBarOn() {
        return this;
    }

    public MWConfiguration setSharePlatform(int platform) {
        return this;
    }

    public MWConfiguration setMLinkOpen() {
        return this;
    }
}

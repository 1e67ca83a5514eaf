/*
 * Stand-in for the MagicWindow deep-link SDK: getMLink answers the link router once the SDK is
 * started, null before.
 */
package com.zxinsight;

public class MagicWindowSDK {

    private static MLink mLink;

    public static synchronized void initSDK(MWConfiguration config) {
        mLink = MLink.getInstance(config.context);
    }

    public static synchronized MLink getMLink() {
        return mLink;
    }
}

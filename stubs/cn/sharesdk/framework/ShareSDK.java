/*
 * Stand-in for ShareSDK (share and sign-in through QQ, WeChat and Weibo). No platform can be
 * reached from here: every platform answers as not authorised (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * Does nothing here, while ShareSDK's initSDK sets up the SDK.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return name == null ? null : new Platform(name);
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    public static void removeCookieOnAuthorize(boolean remove) {
    }

    public static void deleteCache() {
    }
}

/*
 * Stand-in for the sign-in data that ShareSDK keeps per platform. As no platform is ever
 * authorised here, it holds no user.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserId() {
        return null;
    }
}

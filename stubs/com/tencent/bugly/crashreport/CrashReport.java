/*
 * Stand-in for the bugly crash report SDK. The served SDK loads under Robolectric, but once
 * started it looks up and calls its own public report server, which no run here may reach; so
 * crash reports go nowhere.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    /**
     * Empty here, so no crash handler is installed, unlike Bugly's initCrashReport.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
    }

    public static void setUserSceneTag(Context context, int sceneId) {
    }

    public static class UserStrategy {

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
        }

        public void setAppVersion(String version) {
        }

        public void setAppReportDelay(long delayMillis) {
        }

        public void setUploadProcess(boolean upload) {
        }
    }
}

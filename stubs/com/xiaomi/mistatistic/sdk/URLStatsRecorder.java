/*
 * Stand-in for xiaomi statistics' URL recorder: no statistics service is reached from here.
 */
package com.xiaomi.mistatistic.sdk;

public class URLStatsRecorder {

    public static void enableAutoRecord() {
    }
}

/*
 * Stand-in for the umeng analytics page and event API (obfuscated as com.umeng.a.f): no
 * analytics service is reached from here, so pages and events go nowhere.
 */
package com.umeng.a;

import android.content.Context;

import java.util.Map;

public class f {

    /** Page or activity paused. */
    public static void a(Context context) {
    }

    /** Page or activity resumed. */
    public static void b(Context context) {
    }

    /** Event with a map of attributes. */
    public static void a(Context context, String eventId, Map<String, String> attributes) {
    }

    /** Event with one label. */
    public static void b(Context context, String eventId, String label) {
    }

    /** End of a timed event. */
    public static void c(Context context, String eventId) {
    }
}

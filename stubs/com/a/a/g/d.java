/*
 * Stand-in for the logger of the utility library com.a.a: a debug, b error.
 */
package com.a.a.g;

import android.util.Log;

public class d {

    private static final String TAG = "com.a.a";

    public static void a(String message) {
        Log.d(TAG, message);
    }

    public static void b(String message) {
        Log.e(TAG, message);
    }

    public static void b(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}

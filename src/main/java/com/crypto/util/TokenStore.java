/*
 * All four stored values share one app-private preferences file and are read fresh on each call;
 * the getters return null until the matching save has run. The two settings come from
 * System.getProperty with a default, so they are never null.
 */
package com.crypto.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the request key and the token that the server hands out, and reads the device key and
 * the sign salt from their settings (the JVM properties crypto.deviceKey and crypto.signSalt,
 * empty until configured).
 */
public class TokenStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.belvitia", Context.MODE_PRIVATE);
    }

    public static String getAesKey(Context context) {
        return prefs(context).getString("aesKey", null);
    }

    public static void saveAesKey(Context context, String aesKey) {
        // commit writes before returning, so a read right after it sees the value; its result is
        // ignored.
        prefs(context).edit().putString("aesKey", aesKey).commit();
    }

    public static String getToken(Context context) {
        return prefs(context).getString("token", null);
    }

    public static void saveToken(Context context, String token) {
        prefs(context).edit().putString("token", token).commit();
    }

    /** Public key (Base64, X.509) that the device string is encrypted with for GetKey. */
    public static String getDeviceKey() {
        return System.getProperty("crypto.deviceKey", "");
    }

    /** Salt put before the encrypted device string when the GetKey request is signed. */
    public static String getSignSalt() {
        return System.getProperty("crypto.signSalt", "");
    }
}

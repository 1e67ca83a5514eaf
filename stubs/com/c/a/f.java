/*
 * Stand-in for the maker's obfuscated key helper com.c.a.f: both calls keep the request key
 * that the server handed out, where the app reads it back (com.crypto.util.TokenStore).
 */
package com.c.a;

import android.content.Context;

import com.crypto.util.TokenStore;

public class f {

    public static void a(Context context, String aesKey) {
        TokenStore.saveAesKey(context, aesKey);
    }

    public static void b(Context context, String aesKey) {
        TokenStore.saveAesKey(context, aesKey);
    }
}

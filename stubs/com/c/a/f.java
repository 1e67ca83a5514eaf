/*
 * Stand-in for the maker's obfuscated key helper com.c.a.f: a keeps the token (the answer of
 * gettoken, AesKeyCallback) and b the request key (the answer of GetKey, KeyRetryCallback) that
 * the server handed out, where the app reads them back (com.crypto.util.TokenStore).
 */
package com.c.a;

import android.content.Context;

import com.crypto.util.TokenStore;

public class f {

    public static void a(Context context, String token) {
        TokenStore.saveToken(context, token);
    }

    public static void b(Context context, String aesKey) {
        TokenStore.saveAesKey(context, aesKey);
    }
}

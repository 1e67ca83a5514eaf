/*
 * NO_WRAP encoding gives a single line with no line breaks; decoding with DEFAULT also accepts
 * wrapped input.
 */
package com.crypto.util;

import android.util.Base64;

/**
 * Base64 text for the encrypted packets.
 */
public class ByteCodec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}

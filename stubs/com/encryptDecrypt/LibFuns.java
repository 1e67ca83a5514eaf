/*
 * Stand-in for the maker's native encryption library, which can't be had here. EncryptStr only
 * turns the text into a form that fits a query parameter (URL-safe Base64 of its UTF-8 bytes);
 * it is not the library's cipher.
 */
package com.encryptDecrypt;

import android.util.Base64;

import java.nio.charset.Charset;

public class LibFuns {

    public static String EncryptStr(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}

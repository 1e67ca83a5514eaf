/*
 * Both calls build a new Cipher, so no state is shared between calls; text is handled as UTF-8
 * both ways.
 */
package com.crypto.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with PKCS#5 padding; key and IV are the two 16-character halves of the key
 * that the server hands out.
 */
public class AesCipher {

    public static byte[] encrypt(String key, String iv, String clear) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(clear.getBytes("UTF-8"));
    }

    public static String decrypt(String key, String iv, byte[] encrypted) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(encrypted), "UTF-8");
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key and IV strings are turned into their UTF-8 bytes, so 16 ASCII characters give
        // the 16 bytes that AES-128 and the CBC IV take; an IV of any other length makes init
        // throw.
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        return cipher;
    }
}

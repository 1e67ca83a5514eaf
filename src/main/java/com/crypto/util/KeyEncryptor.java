/*
 * Decodes the key with ByteCodec, encrypts the UTF-8 text with RSA and PKCS#1 v1.5 padding, and
 * Base64-encodes the result; with a 2048-bit key the text may be at most 256 - 11 = 245 bytes.
 */
package com.crypto.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a short text with an RSA public key given in Base64 (X.509), the result in Base64.
 */
public class KeyEncryptor {

    public static String encrypt(String publicKey, String text) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(ByteCodec.decode(publicKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return ByteCodec.encode(cipher.doFinal(text.getBytes("UTF-8")));
    }
}

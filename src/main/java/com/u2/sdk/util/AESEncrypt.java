/*
 * Encrypts a string with AES in CBC mode and returns the result as Base64 text.
 */
package com.u2.sdk.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncrypt {
    /**
     * AES/CBC/PKCS5Padding with a 16-character key and iv; the cipher text comes back as Base64.
     */
    public static String encrypt(String text, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A key of 16, 24 or 32 bytes picks AES-128, AES-192 or AES-256; the IV must be 16 bytes
        // or init throws.
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // The output grows by whole blocks: 5 bytes of text pad to 16 bytes and encode to 24
        // characters. 16 bytes gain a full padding block, making 32 bytes and 44 characters.
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}

package com.cydator.device;

// SKELETON
public class UidCipher {
    public static String encrypt(String text) {
        throw new UnsupportedOperationException("SKELETON");
    }

    public static String decrypt(String text, String key) {
        throw new UnsupportedOperationException("SKELETON");
    }
}

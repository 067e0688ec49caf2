package com.cydator.log;

// SKELETON
public class LogUtils {
    public static void e(String msg) {
        throw new UnsupportedOperationException("SKELETON");
    }
}

package com.cydator.logging;

// SKELETON
public class ErrorLogger {
    public static void log(String msg) {
        throw new UnsupportedOperationException("SKELETON");
    }
}

package com.cydator.device;

// SKELETON
public class UidChecks {
    public static boolean hasValue(String uid) {
        throw new UnsupportedOperationException("SKELETON");
    }

    public static boolean isMissing(String uid) {
        throw new UnsupportedOperationException("SKELETON");
    }
}

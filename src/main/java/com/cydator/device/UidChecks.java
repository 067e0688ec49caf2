/*
 * Tells whether a uid string is present; null and empty count as missing.
 */
package com.cydator.device;

public class UidChecks {
    public static boolean hasValue(String uid) {
        return uid != null && !uid.isEmpty();
    }

    public static boolean isMissing(String uid) {
        return !hasValue(uid);
    }
}

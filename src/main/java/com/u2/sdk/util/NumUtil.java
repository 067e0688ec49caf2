package com.u2.sdk.util;

public class NumUtil {

    /**
     * Text that is not a whole number, null included, gives 0.
     */
    public static int stringToInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}

package com.u2.sdk.domain;

/**
 * The platform-coin pay ways: z is "1" on success, c holds the way number of each pay type.
 */
public class PtbPayWay {
    private String z;
    private C c;

    public String getZ() {
        return z;
    }

    public C getC() {
        return c;
    }

    public static class C {
        private int zfb;
        private int wx;

        public int getZfb() {
            return zfb;
        }

        public int getWx() {
            return wx;
        }
    }
}

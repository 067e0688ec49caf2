package com.u2.sdk.emulator;

public interface U2ECheckCallback {
    /**
     * Called with each emulator feature found.
     */
    void findEmulator(String feature);
}

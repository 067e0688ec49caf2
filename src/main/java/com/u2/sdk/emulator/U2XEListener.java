/*
 * A callback that receives one yes-or-no emulator verdict.
 */
package com.u2.sdk.emulator;

public interface U2XEListener {
    void onResult(boolean isEmulator);
}

package com.cyvifen.sdk.open;

/**
 * What the game learns when the channel has started.
 */
public class InitResult {
    public final boolean flag;

    public InitResult(boolean flag) {
        this.flag = flag;
    }
}

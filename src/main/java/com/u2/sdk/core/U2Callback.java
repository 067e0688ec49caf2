package com.u2.sdk.core;

/**
 * What the SDK reports back to its channel.
 */
public interface U2Callback {
    void init(boolean result, String msg);

    void login(boolean result, String uid, String loginTime, String sign, String errorMsg);

    void logout(String msg);

    void pay(boolean result, String errorMsg);
}

/*
 * Forwards each account call unchanged to mChannelSdk, and submitExtraData returns the channel's
 * answer as given. mChannelSdk must be set before any call, since every method calls it directly.
 */
package com.cyvifen.sdk.adapter;

import android.app.Activity;

import com.cyvifen.sdk.open.BaseChannelSdk;
import com.cyvifen.sdk.open.CyvifenRoleInfo;

/**
 * The game's account calls, handed on to the channel's SDK.
 */
public class CyvifenUserAdapter {
    protected BaseChannelSdk mChannelSdk;

    public CyvifenUserAdapter(Activity activity) {
    }

    public void login() {
        mChannelSdk.login();
    }

    public void logout() {
        mChannelSdk.logout();
    }

    public void exit() {
        mChannelSdk.exit();
    }

    public boolean submitExtraData(CyvifenRoleInfo roleInfo) {
        return mChannelSdk.submitExtraData(roleInfo);
    }
}

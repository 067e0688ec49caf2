package com.cyvifen.sdk.adapter;

import android.app.Activity;

import com.cyvifen.sdk.open.BaseChannelSdk;
import com.cyvifen.sdk.open.CyvifenOrderInfo;

/**
 * The game's pay call, handed on to the channel's SDK.
 */
public class CyvifenPayAdapter {
    protected BaseChannelSdk mChannelSdk;

    public CyvifenPayAdapter(Activity activity) {
    }

    public void pay(CyvifenOrderInfo orderInfo) {
        mChannelSdk.pay(orderInfo);
    }
}

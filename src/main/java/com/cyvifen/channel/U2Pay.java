/*
 * Payment adapter whose constructor binds the shared U2Sdk instance as its channel SDK.
 */
package com.cyvifen.channel;

import android.app.Activity;

import com.cyvifen.sdk.adapter.CyvifenPayAdapter;

public class U2Pay extends CyvifenPayAdapter {
    public U2Pay(Activity activity) {
        super(activity);
        mChannelSdk = U2Sdk.getInstance();
    }
}

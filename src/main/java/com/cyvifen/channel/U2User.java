/*
 * User adapter that binds the shared U2Sdk and initializes it with the activity during
 * construction.
 */
package com.cyvifen.channel;

import android.app.Activity;

import com.cyvifen.sdk.adapter.CyvifenUserAdapter;

public class U2User extends CyvifenUserAdapter {

    public U2User(Activity activity) {
        super(activity);
        mChannelSdk = U2Sdk.getInstance();
        mChannelSdk.init(activity);
    }
}

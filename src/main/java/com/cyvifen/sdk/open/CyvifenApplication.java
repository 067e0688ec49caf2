/*
 * Application entry point that chains U2 and Cyvifen startup. super(0) selects U2Application's
 * constructor that ignores its argument. onCreate runs U2's onApplicationCreate through super
 * before CyvifenSDK.appCreate. Base-context attachment and configuration changes reach CyvifenSDK
 * after the platform call.
 */
package com.cyvifen.sdk.open;

import android.content.Context;
import android.content.res.Configuration;

import com.cyvifen.channel.U2Application;

public class CyvifenApplication extends U2Application {

    public CyvifenApplication() {
        super(0);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CyvifenSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CyvifenSDK.getInstance().appCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CyvifenSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}

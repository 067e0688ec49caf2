package com.cyvifen.channel;

import android.app.Application;

import com.u2.sdk.core.U2SDKDelegate;

public class U2Application extends Application {
    public U2Application() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        U2SDKDelegate.get().onApplicationCreate(this);
    }

    // Constructor used by subclasses; the argument is ignored.
    public U2Application(int i) {
    }

}

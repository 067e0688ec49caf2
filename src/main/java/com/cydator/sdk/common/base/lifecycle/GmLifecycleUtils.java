package com.cydator.sdk.common.base.lifecycle;

import android.app.Application;

/**
 * The game's application, set when it is created (U2SDKDelegate.onApplicationCreate).
 */
public class GmLifecycleUtils {
    public static Application application;
}

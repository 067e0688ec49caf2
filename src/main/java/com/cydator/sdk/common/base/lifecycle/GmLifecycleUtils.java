package com.cydator.sdk.common.base.lifecycle;

import android.app.Application;

// SKELETON
public class GmLifecycleUtils {
    public static Application application;
}

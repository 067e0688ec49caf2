package com.u2.sdk.core;

import android.app.Activity;

import com.u2.sdk.domain.DeviceMsg;

/**
 * Holds the game's current Activity for the SDK's views; U2SDKDelegate does the SDK's work.
 */
public class U2SDKCore {
    private static U2SDKCore instance;
    public Activity activity;

    /**
     * A non-null activity becomes the current one; null only reads the instance.
     */
    public static synchronized U2SDKCore getInstance(Activity activity) {
        if (instance == null) {
            instance = new U2SDKCore();
        }
        if (activity != null) {
            instance.activity = activity;
        }
        return instance;
    }

    /**
     * The player has answered the SDK's permission request (the privacy dialog passes request code
     * 1 once the player agreed), so the device is read again with what may now be read.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Activity activity = getInstance(null).activity;
        if (activity != null) {
            U2SDKService.dm = new DeviceMsg(activity);
        }
    }
}

/*
 * Forwards the game Activity's create, resume, stop and restart to one registered
 * IActivityCallback; while none is registered, these calls do nothing.
 */
package com.cyvifen.sdk.defaultSdk;

import android.app.Activity;

import com.cyvifen.sdk.interfaces.IActivityCallback;

/**
 * The game's Activity hands its lifecycle here; the registered channel receives it.
 */
public class ActivityCallBack {
    /**
     * Built eagerly, so getInstance never returns null and every caller reaches the same slot.
     */
    private static final ActivityCallBack instance = new ActivityCallBack();
    /**
     * A single slot: registering again replaces the earlier callback, and events that arrive
     * before registration are dropped.
     */
    private IActivityCallback callback;

    public static ActivityCallBack getInstance() {
        return instance;
    }

    public void registerActivityCallBack(IActivityCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Activity activity) {
        if (callback != null) {
            callback.onCreate(activity);
        }
    }

    public void onResume(Activity activity) {
        if (callback != null) {
            callback.onResume(activity);
        }
    }

    public void onStop(Activity activity) {
        if (callback != null) {
            callback.onStop(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (callback != null) {
            callback.onRestart(activity);
        }
    }
}

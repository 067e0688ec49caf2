/*
 * Singleton through which results reach the game: onResult, onInitResult, onLoginResult and
 * onLogout each pass straight on to the one Listener the game set. With no Listener set, the
 * result is dropped. The three application hooks only write debug logs.
 */
package com.cyvifen.sdk.open;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.HashMap;

/**
 * The aggregator as the game sees it: channel results reach the listener that the game sets.
 */
public class CyvifenSDK {
    private static final String TAG = "CyvifenSDK";
    private static final CyvifenSDK instance = new CyvifenSDK();
    /**
     * Setting a listener again replaces the old one. Results are not queued, so one that arrives
     * before setListener is lost.
     */
    private Listener listener;

    /**
     * The game's side of the SDK.
     */
    public interface Listener {
        void onResult(int code, String msg);

        void onInitResult(InitResult result);

        void onLoginResult(HashMap<String, String> result);

        void onLogout();
    }

    public static CyvifenSDK getInstance() {
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onResult(int code, String msg) {
        // Logged before the listener check, so codes show up in the log even when no listener is
        // set.
        CyvifenLog.dLog(TAG, "onResult " + code + " " + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onInitResult(InitResult result) {
        if (listener != null) {
            listener.onInitResult(result);
        }
    }

    public void onLoginResult(HashMap<String, String> result) {
        if (listener != null) {
            listener.onLoginResult(result);
        }
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        // Logs the application's class name and does nothing else.
        CyvifenLog.dLog(TAG, "attachBaseContext " + application.getClass().getName());
    }

    public void appCreate(Application application) {
        CyvifenLog.dLog(TAG, "appCreate " + application.getPackageName());
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        // Logs only the new orientation value.
        CyvifenLog.dLog(TAG, "configurationChanged orientation=" + newConfig.orientation);
    }
}

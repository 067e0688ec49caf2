/*
 * Declares twelve Activity events that an implementing channel must handle, each given the
 * Activity. ActivityCallBack forwards only onCreate, onResume, onStop and onRestart.
 */
package com.cyvifen.sdk.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game Activity's events as a channel receives them.
 */
public interface IActivityCallback {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * permissions and grantResults pair up by index, as Android delivers them.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed(Activity activity);
}

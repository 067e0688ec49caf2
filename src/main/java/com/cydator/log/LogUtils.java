/*
 * Writes error messages to Android's log under the tag GameHelper.
 */
package com.cydator.log;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "GameHelper";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

/*
 * Logs a message at error level under the tag GameHelper.
 */
package com.cydator.logging;

import android.util.Log;

public class ErrorLogger {
    public static void log(String msg) {
        Log.e("GameHelper", msg);
    }
}

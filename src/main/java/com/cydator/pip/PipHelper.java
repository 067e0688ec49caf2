package com.cydator.pip;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.os.Build;

public class PipHelper {
    /**
     * Puts the game's Activity into picture-in-picture, which phones have from Android 8.
     */
    public static void open(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        }
    }
}

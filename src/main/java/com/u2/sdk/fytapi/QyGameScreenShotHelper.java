package com.u2.sdk.fytapi;

import android.app.Activity;

// SKELETON
public class QyGameScreenShotHelper {
    public QyGameScreenShotHelper(Activity activity, QyScreenShotCallback callback) {
    }

    public void doScreenShot() {
        throw new UnsupportedOperationException("SKELETON");
    }
}

package com.cydator.pip;

import android.app.Activity;

// SKELETON
public class PipHelper {
    public static void open(Activity activity) {
        throw new UnsupportedOperationException("SKELETON");
    }
}

package com.u2.sdk.util;

import android.view.View;

public class Util {
    /**
     * Takes a view out of use for a second, so a double tap does not submit twice.
     */
    public static void preventDoubleClick(View v) {
        v.setEnabled(false);
        v.postDelayed(() -> v.setEnabled(true), 1000);
    }
}

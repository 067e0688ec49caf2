/*
 * Reads the screen's width in pixels from the context's display metrics.
 */
package com.u2.sdk.util;

import android.content.Context;

public class DimensionUtil {
    /**
     * Screen width in pixels.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

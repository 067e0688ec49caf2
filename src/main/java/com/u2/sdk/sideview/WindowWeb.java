package com.u2.sdk.sideview;

import android.content.Context;
import android.widget.LinearLayout;

// SKELETON
public class WindowWeb {
    public static LinearLayout getInstance(Context context, String title, String url) {
        throw new UnsupportedOperationException("SKELETON");
    }

    public static LinearLayout getInstance(Context context, String title, String url, boolean isPay, int way) {
        throw new UnsupportedOperationException("SKELETON");
    }
}

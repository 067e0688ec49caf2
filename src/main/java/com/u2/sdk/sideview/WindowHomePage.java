package com.u2.sdk.sideview;

import android.content.Context;
import android.widget.LinearLayout;

// SKELETON
public class WindowHomePage {
    public static WindowHomePage instance;

    public interface CloseListener {
        void onClose(boolean isClose);
    }

    public static WindowHomePage getInstance(Context context, CloseListener listener) {
        throw new UnsupportedOperationException("SKELETON");
    }

    public static void GoneView() {
        throw new UnsupportedOperationException("SKELETON");
    }

    public static void GoneViewshowFloat() {
        throw new UnsupportedOperationException("SKELETON");
    }

    public static void addView(LinearLayout view) {
        throw new UnsupportedOperationException("SKELETON");
    }

    public static void remove() {
        throw new UnsupportedOperationException("SKELETON");
    }
}
